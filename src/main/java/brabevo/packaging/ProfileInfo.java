/*
 * Holds the author and distributor signing entries, each with a CA path, a .p12 path and a
 * password. Each setter copies the paths, decrypts the given password with CipherUtil and removes
 * a fixed text from the result. It also marks its entry as set. The getters return the stored
 * values unchanged.
 */
package brabevo.packaging;

import java.security.InvalidKeyException;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.tizen.common.util.CipherUtil;

public class ProfileInfo{
	String authorCAPath;
	String authorP12Path;
	String authorPass;
	
	String dist1P12Path;
	String dist1Pass;
	String dist1CAPath;
	
	boolean isProfile = false;
	boolean isAuth = false;
	boolean isDist1 = false;

	ProfileInfo(){
		
	}
	
	/**
	 * Both path arguments must be non-null, since new String(null) throws NullPointerException; an
	 * empty string is accepted.
	 */
	public void setAuthInfo(String authorCAPath, String authorP12Path, String authorPass){
		this.authorCAPath = new String(authorCAPath);
		this.authorP12Path = new String(authorP12Path);
		String tmp = null;
		try {
			tmp = new String(CipherUtil.getDecryptedString(authorPass));
		} catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
			
		}
		// strip the fixed prefix from the decrypted password
		this.authorPass =  tmp.replace("ExampleWatchface^#!@&-","");
		isAuth = true;
	}
	
	
	/**
	 * Same steps as setAuthInfo for the distributor entry: paths must be non-null and the password
	 * is decrypted before the fixed text is removed.
	 */
	public void setDist1Info(String dist1CAPath, String dist1P12Path, String dist1Pass){
		this.dist1CAPath = new String(dist1CAPath);
		this.dist1P12Path = new String(dist1P12Path);
		String tmp = null;
		try {
			tmp = new String(CipherUtil.getDecryptedString(dist1Pass));
		} catch (BadPaddingException | IllegalBlockSizeException | InvalidKeyException e) {
			 
		}
		// strip the fixed prefix from the decrypted password
		this.dist1Pass = tmp.replace("ExampleWatchface^#!@&-","");
		isDist1 = true;
	}

	/**
	 * True only when all three flags are set; the setters here set isAuth and isDist1.
	 */
	public boolean isSet(){
		if(isProfile && isAuth && isDist1)
			return true;
		else
			return false;
	}
	
	public String getAuthorCAPath() {
		return authorCAPath;
	}



	public String getAuthorP12Path() {
		return authorP12Path;
	}



	public String getAuthorPass() {
		return authorPass;
	}


	public String getDist1P12Path() {
		return dist1P12Path;
	}



	public String getDist1Pass() {
		return dist1Pass;
	}



	public String getDist1CAPath() {
		return dist1CAPath;
	}
	
	
}
