/*
 * Builds a two-item signing profile, with the author at index 0 and the distributor at index 1,
 * and runs TizenIncrementalSigner over a target directory. The constructor reads the stored
 * passwords from the instance-scope preference nodes "author" and "distribute", falling back to
 * built-in values. It points both items at .p12 files under the project keystore path.
 * setRootAuthInfo and setRootDist1Info can replace these entries before runSigning is called,
 * which reports signing failures to its caller as IOException.
 */
package brabevo.packaging;

import java.io.File;
import java.io.IOException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.exceptions.XMLSecurityException;
import org.eclipse.core.runtime.preferences.InstanceScope;
import org.osgi.service.prefs.Preferences;
import org.tizen.common.sign.preferences.SigningProfile;
import org.tizen.common.sign.signer.TizenIncrementalSigner;
import org.w3c.dom.Document;

import brabevo.Application;
import brabevo.ProjectConfig;
import brabevo.View;
import brabevo.composites.MessagePopup;

public class LoadProfileXml
{
	String ProfilePath;
	
	Document doc;
	/**
	 * Directory handed to the signer; every profile item is validated against it being non-blank.
	 */
	String targetDir;
	String signCertDir;
	/**
	 * Holds both entries' paths and decrypted passwords; filled in the constructor and overwritten
	 * by the setters.
	 */
	ProfileInfo rootProfileInfo;
	
	/**
	 * CA paths start as empty strings, which ProfileInfo accepts but would reject as null.
	 */
	public LoadProfileXml(String targetPath){
		this.targetDir = new String(targetPath);
		this.rootProfileInfo = new ProfileInfo();
		
		Preferences prefs = InstanceScope.INSTANCE.getNode("org.tizen.watchface");
		Preferences sub_prefs_author = prefs.node("author");
		Preferences sub_distributor_prefs = prefs.node("distribute");
		
		// When the node has no "pass" key the built-in value is used; either way ProfileInfo
		// decrypts it, so the stored value is the encrypted form.
		String authorPasswd = sub_prefs_author.get("pass","U2Ftc3VuZ1dhdGNoZmFjZV4jIUAmLTEyMzQ\\=");
		String distributePasswd = sub_distributor_prefs.get("pass","pYtwKWxgdEf50VRzCqwU99qIjOT17kfDUZqpEYOaE+7=");
		// Expects author.p12 and distributor.p12 directly inside the project's keystore path.
		rootProfileInfo.setAuthInfo("", ProjectConfig.getInstance().getKeystorePath()+File.separator+"author.p12", authorPasswd);
		rootProfileInfo.setDist1Info("", ProjectConfig.getInstance().getKeystorePath() +File.separator+ "distributor.p12", distributePasswd);
		
	}
	
	/**
	 * authorPass is decrypted by ProfileInfo, so callers pass the encrypted form, not plain text.
	 */
	public void setRootAuthInfo(String authorCAPath, String authorP12Path, String authorPass){
		rootProfileInfo.setAuthInfo(authorCAPath, authorP12Path, authorPass);
	}
	public void setRootDist1Info(String dist1CAPath, String dist1P12Path, String dist1Pass){
		rootProfileInfo.setDist1Info(dist1CAPath, dist1P12Path, dist1Pass);
	}

	/**
	 * Reads all six values from rootProfileInfo, registers them as profile items 0 and 1, then
	 * builds the signer on targetDir and signs.
	 */
	public void runSigning() throws IOException{
		String authorCAPath;
	    String authorP12Path;
	    String authorPass;
	    String dist1P12Path;
	    String dist1Pass;
	    String dist1CAPath;
	    
	    authorCAPath = rootProfileInfo.getAuthorCAPath();
	    authorP12Path = rootProfileInfo.getAuthorP12Path();
	    authorPass = rootProfileInfo.getAuthorPass();

		dist1P12Path = rootProfileInfo.getDist1P12Path();
		dist1Pass = rootProfileInfo.getDist1Pass();
		dist1CAPath = rootProfileInfo.getDist1CAPath();
		
		Application.logger.info("exter runSigning()");
		//prepare signing profile
		SigningProfile signProfile = new SigningProfile("default");

		// item 0: author
		signProfile.createProfileItem(0, authorP12Path, authorPass, authorCAPath, null);
		Application.logger.info("createProfileItem : author");

		// Validation follows item creation, but a blank value still stops the run with
		// IllegalArgumentException before the signer is built.
		checkNullParameters(targetDir, authorP12Path, authorPass);
		// item 1: distributor
		signProfile.createProfileItem(1, dist1P12Path, dist1Pass, dist1CAPath, null);
		checkNullParameters(targetDir, dist1P12Path, dist1Pass);

		Application.logger.info("createProfileItem : distributor");
		
		//create signer
		TizenIncrementalSigner signer = new TizenIncrementalSigner(signProfile, targetDir);
		
		//and sign signatures
		try {
			Application.logger.info("before start sign");
			// An IOException here is shown in a popup and then rethrown to the caller. The key,
			// certificate and XML errors below are rethrown as an IOException carrying the
			// original exception.
			signer.sign( false );
			Application.logger.info("after start sign");
		} catch (IOException e) {
			e.printStackTrace();
			
			// The popup is queued on the display thread with asyncExec so this method can run from
			// a non-UI thread; the exception is rethrown without waiting for it.
			View.container.getDisplay().asyncExec(new Runnable() {
				public void run() {  	
					MessagePopup.openWarning(String.format("signing fail\r\n%s",e.getMessage()));
				}
			});
			throw e;
		} catch (UnrecoverableKeyException e) {
			throw new IOException(e.getMessage(), e);
		} catch (KeyStoreException e) {			
			throw new IOException(e.getMessage(), e);
		} catch (NoSuchAlgorithmException e) {			
			throw new IOException(e.getMessage(), e);
		} catch (CertificateException e) {	
			throw new IOException(e.getMessage(), e);
		} catch (XMLSecurityException e) {	
			throw new IOException(e.getMessage(), e);
		} catch (ParserConfigurationException e) {
			throw new IOException(e.getMessage(), e);
		}
	}
	
	/**
	 * Checks the three values in this order and reports only the first blank one, e.g. a blank
	 * target directory and a blank password give "target directory is empty".
	 */
	private static void checkNullParameters(String targetDir, String p12Path, String pass) throws IllegalArgumentException {
	    String missingParam = null;
	    if (isEmpty(targetDir)) {
	      missingParam = "target directory";
	    } else if (isEmpty(p12Path)) {
	      missingParam = "certificate location";
	    } else if (isEmpty(pass)) {
	      missingParam = "password";
	    } else {
	      return;
	    }
	    throw new IllegalArgumentException(missingParam + " is empty");
	  }
	
	/**
	 * Treats null, the empty string and whitespace-only text as empty; e.g. " \t" returns true,
	 * while " a " returns false because 'a' is not whitespace.
	 */
	public static boolean isEmpty(CharSequence str) {
	    if (str == null) {
	      return true;
	    }
	    int len = str.length();
	    for (int i = 0; i < len; i++) {
	      if (!Character.isWhitespace(str.charAt(i))) {
	        return false;
	      }
	    }
	    return true;
	  }
}
