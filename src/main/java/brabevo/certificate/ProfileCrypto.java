/*
 * Static helpers for two certificate jobs. generatePkcs12Certificate reads a PEM author
 * certificate and decodes it, then combines it with an encrypted PKCS#8 RSA key and a CA
 * certificate to write a password-protected PKCS#12 keystore. getPkcs12Certificate parses a signed
 * profile XML and rebuilds the signed text by removing the signature element and normalising
 * whitespace. It then checks that text with SHA1withRSA against a CA certificate and, on success,
 * writes the embedded certificate text to the output path. parseProfile passes its results through
 * static fields, so xmlPath must be set before it runs, and concurrent calls would share that
 * state.
 */
package brabevo.certificate;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.interfaces.RSAPrivateCrtKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.ArrayList;
import java.util.StringTokenizer;

import javax.xml.bind.DatatypeConverter;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.commons.ssl.PKCS8Key;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

import brabevo.Application;
import brabevo.composites.MessagePopup;

public class ProfileCrypto {
	/**
	 * Signature algorithm used by VerifySignature and keystore type used by
	 * GeneratePkcs12Certificate.
	 */
	private static String m_signatureAlgorithm = "SHA1WithRSA";
	private static String m_keystore_pkcs12 = "PKCS12";
	
	/**
	 * State shared between methods: xmlPath is parseProfile's input, profileCert and
	 * profileSignature are element texts, and profileBaseString is the message the signature
	 * covers; authorCert holds the Base64 body of the author PEM between its marker lines.
	 */
	private static String xmlPath = null;
	private static String authorCert = null;
	private static String profileCert = null;
	private static String profileSignature = null;
	private static String profileBaseString = null;
	
	private static Logger log = LoggerFactory.getLogger(ProfileCrypto.class);
	
	/**
	 * Reads xmlPath and fills profileCert, profileSignature and profileBaseString; any exception,
	 * including a cast or null dereference when an expected element is absent, is logged and
	 * rethrown as a generic Exception, so the method either returns true or throws.
	 */
	private static boolean parseProfile() throws Exception {
		try
		{
			log.debug("Start ProfileCryto...OK");
			File xmlFile = new File(xmlPath);
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Do not resolve external entities from the profile file
			dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
			dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(xmlFile);
			doc.getDocumentElement().normalize();
			
			/** Check which of the two XML formats is used
			 *  Old format 	: <root>..</root>
			 *  New format 	: any other root element
			 */
			boolean newXmlFormat = true;
			// This takes the document's root element, so a comment or processing instruction
			// before the root does not affect the format check.
			Node root = doc.getDocumentElement();
			// The root element name is compared case-insensitively, so ROOT or Root also selects
			// the old format.
			if (root.getNodeName().compareToIgnoreCase("root") == 0	) {
				System.out.println("Old registration format");
				newXmlFormat = false;
			} else {
				System.out.println("New profile format");
				newXmlFormat = true;
			}
			
			log.debug("xml format : " + newXmlFormat);
			/** 
			 * Get Certificate
			 */
			Element certElement = null;
			// The old format can hold several Certificate elements; they are checked in document
			// order, and only the first whose parent is named TestDistributorInformation
			// (case-insensitively) is taken.
			if (!newXmlFormat) {
				/**
				 *  Find the distributor certificate
				 */		
				NodeList CertNodeList = doc.getElementsByTagName("Certificate");
				Node node = CertNodeList.item(0);
				for (int i = 0; i < CertNodeList.getLength(); i++) {
					if (node.getParentNode().getNodeName().equalsIgnoreCase("TestDistributorInformation")) {
						System.out.println("Found distributor certificate");
						certElement = (Element)node;
						break;
					}
					node = CertNodeList.item(i + 1);
				}
			} else {
				// The new format takes the first Certificate element anywhere in the document.
				NodeList list = doc.getElementsByTagName("Certificate");
				certElement = (Element)list.item(0);
			}
			
			// Only the element's first child is read, so the certificate text must be the first
			// node inside the element; a leading comment or child element would fail the Text
			// cast.
			Text elementDataText = (Text)certElement.getFirstChild();
			profileCert = elementDataText.getData();
			
			System.out.println("Certificate" + "--------------------------------------------------------------");
			System.out.println(profileCert);
			System.out.println("-------------------------------------------------------------------------");
	
			/** 
			 * Get Signature
			 */
			if (newXmlFormat) {
				NodeList list = doc.getElementsByTagName("Signature");
				Element element = (Element)list.item(0);
				Text elementData = (Text)element.getFirstChild();
				profileSignature = elementData.getData();
			} else {
				NodeList list = doc.getElementsByTagName("DistributorSignature");
				Element element = (Element)list.item(0);
				Text elementData = (Text)element.getFirstChild();
				profileSignature = elementData.getData();
			}		
			
			System.out.println("profileSignature" + "--------------------------------------------------------------");
			System.out.println(profileSignature);
			System.out.println("-------------------------------------------------------------------------");
			
			/** 
			 * Get Base string
			 */
			if (newXmlFormat) {
				filterElements(doc, "Signature");
			} else {
				filterElements(doc, "DistributorSignature");
			}
			
			Node rootElement = doc.getDocumentElement();
			// Serialising the root rather than the document keeps the XML declaration out,
			// together with OMIT_XML_DECLARATION.
			profileBaseString = nodeToString(rootElement);
			
			if (newXmlFormat) {
				// In the new format every CR, LF, tab and space is removed, even inside text, so
				// "<a>\n  <b>x y</b>\n</a>" becomes "<a><b>xy</b></a>".
				profileBaseString = profileBaseString.replace("\r", "").replace("\n", "").replace("\t", "").replace(" ", "");
			} else {
				// The old format keeps spaces but turns CRLF into LF, then the multiline regex
				// deletes each line that holds only whitespace, together with its line breaks.
				profileBaseString = profileBaseString.replace("\r\n", "\n");
				profileBaseString = profileBaseString.replaceAll("(?m)^\\s*$[\n\r]{1,}", "");
			}
			
			System.out.println("profileBaseString" + "--------------------------------------------------------------");
			System.out.println(profileBaseString);
			System.out.println("-------------------------------------------------------------------------");	
		} 
		catch (Exception e)
		{
			log.error("Failed to parse profile.xml");
			log.error(e.getMessage());
			throw new Exception("Failed to parse profile.xml");
		}
		log.debug("parse done...OK");
		return true;
	} 
	
	/**
	 * Walks element children depth-first: a child whose name equals filter exactly
	 * (case-sensitive) is removed and not searched, while other elements are searched recursively.
	 * It is called with the Document, so the root element itself is also tested.
	 */
	private static void filterElements(Node parent, String filter) {
		NodeList children = parent.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
		    Node child = children.item(i);
		    if (child.getNodeType() == Node.ELEMENT_NODE) {
		        if(child.getNodeName().equals(filter)) {
		            parent.removeChild(child);
		        } else {
		      	filterElements(child, filter);
		        }
		    }
		}
	}
	
	/**
	 * Serialises the node through an identity Transformer into a string; INDENT adds line breaks
	 * whose layout depends on the JAXP implementation, which is why parseProfile normalises
	 * whitespace afterwards. A failure is logged and rethrown with a fixed message.
	 */
	private static String nodeToString(Node node) throws TransformerException {
		StringWriter sw = new StringWriter();
		try {
			Transformer t = TransformerFactory.newInstance().newTransformer();
			t.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			t.setOutputProperty(OutputKeys.INDENT, "yes");
			t.transform(new DOMSource(node), new StreamResult(sw));
		} catch (TransformerException e) {
			log.error("nodeToString Transformer Exception");
			throw new TransformerException("nodeToString Transformer Exception");
		}
		return sw.toString();
	}
	
	/**
	 * Checks that the three input files exist and creates the output directory if needed. It then
	 * reads the author certificate and delegates to GeneratePkcs12Certificate, returning its
	 * result; any exception from that step is logged and rethrown wrapped in a generic Exception.
	 */
	public static boolean generatePkcs12Certificate (String authorCertPath, 
														String authorCaCertPath, 
														String authorPrivKeyPath, 
														String privPassword,
														String p12Password, 
														String outPkcs12Path) 
												throws FileNotFoundException, IOException, KeyStoreException, NoSuchAlgorithmException, CertificateException, Exception {
		if (!new File(authorCertPath).exists()) {
			log.error("Can not find authorCertPath : " + authorCertPath);
			throw new FileNotFoundException("Can not find authorCertPath : " + authorCertPath);
		}
		
		if (!new File(authorCaCertPath).exists()) {
			log.error("Can not find authorCaCertPath : " + authorCaCertPath);
			throw new FileNotFoundException("Can not find authorCaCertPath : " + authorCaCertPath);
		}
		
		if (!new File(authorPrivKeyPath).exists()) {
			log.error("Can not find authorPrivKeyPath : " + authorPrivKeyPath);
			throw new FileNotFoundException("Can not find authorPrivKeyPath : " + authorPrivKeyPath);
		}
		
		ArrayList<String> pathList = new ArrayList<String>();
		// Splits the absolute output path on slashes after turning backslashes into slashes:
		// "/home/u/out/a.p12" gives [home, u, out, a.p12], and the loop below joins all but the
		// last into "/home/u/out/".
		StringTokenizer stringTokenizer = new StringTokenizer(new File(outPkcs12Path).getAbsolutePath().replace("\\", "/"), "/");

		while (stringTokenizer.hasMoreTokens()) {
			pathList.add(stringTokenizer.nextToken());
		}
		
		String outPkcs12Directory = "";
		// StringTokenizer drops the empty token before a leading slash, so it is put back here; a
		// path like C:\x\a.p12 has none and yields "C:/x/".
		if (new File(outPkcs12Path).getAbsolutePath().startsWith("/")) {
			outPkcs12Directory = "/";
		}
		
		for (int i=0; i<pathList.size()-1; i++)
			outPkcs12Directory += pathList.get(i) + "/";
		
		// Creates any missing parent directories so the keystore file can be opened for writing.
		if (!new File(outPkcs12Directory).exists()) {
			log.debug("Can not find directory : " + outPkcs12Directory);
			new File(outPkcs12Directory).mkdirs();
			log.debug("Create directory : " + outPkcs12Directory);
		}
		
		boolean ret = true;
		authorCert = "";
		
		FileInputStream fileInputStream = new FileInputStream(authorCertPath);
		InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream);
		BufferedReader bufferReader = new BufferedReader(inputStreamReader);
		String line;
		// Lines are joined without separators, and reading stops at the first empty line or at end
		// of file, so only text up to a blank line is used.
		while ((line = bufferReader.readLine()) != null) {
			if (line.equals(""))
				break;
			authorCert += line;
		}
		
		bufferReader.close();
		inputStreamReader.close();
		fileInputStream.close();
		
		// Removing the marker lines leaves only Base64, which parseBase64Binary turns into the DER
		// bytes that loadCertificate parses.
		authorCert = authorCert.replace("-----BEGIN CERTIFICATE-----", "");
		authorCert = authorCert.replace("-----END CERTIFICATE-----", "");
		
	    try {
			ret = ProfileCrypto.GeneratePkcs12Certificate(p12Password, 
					 												authorCaCertPath, 
					 												DatatypeConverter.parseBase64Binary(authorCert),
					 												authorPrivKeyPath, 
					 												privPassword, 
					 												outPkcs12Path);
			if (ret) {
				log.debug("generate p12 file of author...OK");
			} else {
				log.error("generate p12 file of author...FAIL");
			}
	    } catch(Exception e) {
	    	Application.logger.error(String.format("Error : %s", e.getMessage()));
	    	throw new Exception(e);
	    }
		return ret;
	}
	
	/**
	 * No keystore is built on this path: after successful verification, the output file receives
	 * the profile's certificate text as-is, encoded with the platform default charset. It returns
	 * false when verification fails, without writing the output, and exceptions are logged and
	 * rethrown wrapped.
	 */
	public static boolean getPkcs12Certificate (String profilePath,
															String profileCaCertPath, 
															String outPkcs12Path) throws Exception {
		if (!new File(profilePath).exists()) {
			log.error("Can not find profilePath : " + profilePath);
			throw new FileNotFoundException("Can not find profilePath : " + profilePath);
		}
		
		if (!new File(profileCaCertPath).exists()) {
			log.error("Can not find profileCaCertPath : " + profileCaCertPath);
			throw new FileNotFoundException("Can not find profileCaCertPath : " + profileCaCertPath);
		}

		ArrayList<String> pathList = new ArrayList<String>();
		StringTokenizer stringTokenizer = new StringTokenizer(new File(outPkcs12Path).getAbsolutePath().replace("\\", "/"), "/");

		while (stringTokenizer.hasMoreTokens()) {
			pathList.add(stringTokenizer.nextToken());
		}
		
		String outPkcs12Directory = "";
		if (new File(outPkcs12Path).getAbsolutePath().startsWith("/")) {
			outPkcs12Directory = "/";
		}
		
		for (int i=0; i<pathList.size()-1; i++)
			outPkcs12Directory += pathList.get(i) + "/";
		
		if (!new File(outPkcs12Directory).exists()) {
			log.debug("Can not find directory : " + outPkcs12Directory);
			new File(outPkcs12Directory).mkdirs();
			log.debug("Create directory : " + outPkcs12Directory);
		}
		
		boolean ret = true;
		try {
			// parseProfile reads xmlPath, so it must be assigned before the call.
			xmlPath = profilePath;
			// Parse profile.xml
			if (parseProfile()) {
				// getBytes uses the platform default charset, so verification succeeds only if
				// these bytes equal the ones that were signed.
				byte[] distMessage = profileBaseString.getBytes();	
				ret = ProfileCrypto.VerifySignature(distMessage, profileSignature, profileCaCertPath);
				log.debug("Result of Distributor Verify: " + ret);
				if (ret) {
					// write the profile certificate
					FileOutputStream out = new FileOutputStream(outPkcs12Path);
					try {
						out.write(profileCert.getBytes());
					} finally {
						out.close();
					}
				} else {
					log.error("Failed to verify Signature");
				}
			} else {
				log.error("Failed to parse profile.xml");
				return false;
			}
		} catch (Exception e) {
			log.error(e.getMessage());
			throw new Exception(e);
		}
		
		return ret;
	}
	
	/**
	 * PKCS8Key decrypts the key file with the password, and the decrypted PKCS#8 bytes go through
	 * an RSA KeyFactory. The cast means only RSA keys with CRT parameters are accepted. Any
	 * failure is rethrown as a generic Exception with the original message appended.
	 */
	private static PrivateKey loadEncryptedPrivateKey(String privKeyPath, String passwordKey) throws Exception {
		/*    
		 *    Loads a PKCS#8 private key encrypted with the given password.
		 */
		PKCS8Key p8Key = null;
		try {
			FileInputStream fileStream = new FileInputStream(privKeyPath); 
			try {
				p8Key = new PKCS8Key(fileStream, passwordKey.toCharArray());
			} finally {
				fileStream.close();
			}
			byte[] decodedString = p8Key.getDecryptedBytes();
			PKCS8EncodedKeySpec p8KeySpec = new PKCS8EncodedKeySpec(decodedString);			
			RSAPrivateCrtKey privateKey = (RSAPrivateCrtKey)KeyFactory.getInstance("RSA").generatePrivate(p8KeySpec);
			if(privateKey != null) {
				return privateKey;
			} else {
				log.debug("Failed to read private key file.");
				if(fileStream != null)
					fileStream.close();
				return null;
			}
		} catch (Exception e) {
			log.error("Generic Exception caught." + e.getMessage());
			throw new Exception("Generic Exception caught." + e.getMessage());
		}
	}
	
	/**
	 * Parses one X.509 certificate from the stream with CertificateFactory, which accepts DER or
	 * PEM encoding; the caller opens and closes the stream.
	 */
	private static X509Certificate loadCertificate(BufferedInputStream bis) throws CertificateException, Exception {
		/*    
		 *    To load X509Certificate from bis
		 */
		X509Certificate cert = null;
		try {
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			cert = (X509Certificate)cf.generateCertificate(bis);
			return cert;
		} catch (CertificateException ce) {
			log.error("CertificateException is catched." + ce.getMessage());
			throw new CertificateException("CertificateException is catched." + ce.getMessage());
		}
		catch (Exception e) {
			log.error("Generic Exception caught." + e.getMessage());
			throw new Exception("Generic Exception caught." + e.getMessage());
		}
	}
	
	/**
	 * Verifies a Base64 signature over message with SHA1withRSA, using the public key from the
	 * certificate file at signatureCertFilePath. A mismatch returns false. Every exception,
	 * including the IllegalArgumentException thrown for null input, first opens a warning popup
	 * and is then rethrown with a fixed message.
	 */
	static boolean VerifySignature (byte[] message, 
										String signature, 
										String signatureCertFilePath)
								throws NoSuchAlgorithmException, InvalidKeyException, SignatureException, Exception {
			boolean check = false;
			try {
				Signature verifier = null;
				if (message == null) {
					throw new IllegalArgumentException("Message argument is null.");
				} 
				
				verifier = Signature.getInstance(m_signatureAlgorithm);
				FileInputStream fis = new FileInputStream(signatureCertFilePath);
				BufferedInputStream bis = new BufferedInputStream(fis);
				
				Certificate signatureCert;
				try {
					signatureCert = loadCertificate(bis);
				} finally {
					bis.close();
				}
				PublicKey key = signatureCert.getPublicKey();
				
				if (key == null) {
					throw new IllegalArgumentException("Public key argument is null.");
				}	
											
				// The signature text is Base64-decoded before initVerify, update and verify run in
				// the order Signature requires.
				byte[] signatureBytes = DatatypeConverter.parseBase64Binary(signature);
				
				verifier.initVerify(key);
				verifier.update(message);
				check =  verifier.verify(signatureBytes);
			} 
			catch (NoSuchAlgorithmException e) {
				MessagePopup.openWarning(e.getMessage());
				log.error("Failed to create the signature instance with the given algorithm.");
				throw new NoSuchAlgorithmException("Failed to create the signature instance with the given algorithm.");
			} catch (InvalidKeyException e) {
				MessagePopup.openWarning(e.getMessage());
				log.error("Provide public key is not valid.");
				throw new InvalidKeyException("Provide public key is not valid.");
			} catch (SignatureException e) {
				MessagePopup.openWarning(e.getMessage());
				log.error("Failed to update the message.");
				throw new SignatureException("Failed to update the message.");
			} catch (Exception e) {
				MessagePopup.openWarning(e.getMessage());
				log.debug("Generic Exception caught." + e.getMessage());
				throw new Exception("Generic Exception caught." + e.getMessage());
			}
			return check;
	} 
	
	/**
	 * Builds a PKCS#12 keystore holding one key entry: the decrypted private key plus a
	 * two-certificate chain. The key is loaded before the null checks, so a bad key file or key
	 * password fails before any argument check. Each failure shows a warning popup and is rethrown
	 * with a fixed message.
	 */
	private static boolean GeneratePkcs12Certificate (String passwordp12, 
			 String certificateCAFilePath,
			 byte[] userCertBytes,
			 String privKeyPath, 
			 String passwordKey, 
			 String filepath) throws IllegalArgumentException, KeyStoreException, NoSuchAlgorithmException, CertificateException, IOException, Exception {	
			try {
				PrivateKey privateKey = loadEncryptedPrivateKey(privKeyPath, passwordKey);
			
				if (privateKey == null) {
					MessagePopup.openWarning(String.format("Private Key is null"));
					throw new IllegalArgumentException("Private Key is null.");
				}		
				if (passwordp12 == null) {
					MessagePopup.openWarning(String.format("Password argument is null."));
					throw new IllegalArgumentException("Password argument is null.");
				}			
				if (userCertBytes== null) {
					MessagePopup.openWarning(String.format("Certificate list argument is null."));
					throw new IllegalArgumentException("Certificate list argument is null.");
				}
				if (filepath == null) {
					MessagePopup.openWarning(String.format("File Path is null."));
					throw new IllegalArgumentException("File Path is null.");
				}
				
				FileInputStream fis = new FileInputStream(certificateCAFilePath);
				BufferedInputStream bis = new BufferedInputStream(fis);
				Certificate trustCert;
				try {
					trustCert = loadCertificate(bis);
				} finally {
					bis.close();
				}
				
				InputStream is = new ByteArrayInputStream(userCertBytes);
				bis = new BufferedInputStream(is);
				// The chain lists the entry's own certificate first and its issuer second, which
				// is the order setKeyEntry expects.
				Certificate[] certificateArray = {loadCertificate(bis), trustCert};
				
				KeyStore keyStore = null;
				keyStore = KeyStore.getInstance(m_keystore_pkcs12);
				// load(null, null) initialises an empty keystore; setKeyEntry and store throw
				// KeyStoreException on one that was never loaded.
				keyStore.load(null, null);
				
				/*  Use UserCertificate as alias . Password used in SetKeyEntry is used for encrypting the private key*/
				keyStore.setKeyEntry("UserCertificate", privateKey, passwordp12.toCharArray(), certificateArray);
				
				FileOutputStream fOut = new FileOutputStream(filepath);
				try {
					// The same password protects the whole file, so one password opens both the
					// store and the key entry.
					keyStore.store(fOut, passwordp12.toCharArray());
				} finally {
					fOut.close();
				}
				return true;
				} 
				catch (KeyStoreException e) {
					log.error("e.getMessage : " + e.getMessage());
					MessagePopup.openWarning(String.format("Key store type should be PKCS12 or any other valid entry."));
					log.error("Key store type should be PKCS12 or any other valid entry.");
					throw new KeyStoreException("Key store type should be PKCS12 or any other valid entry.");
				} catch (NoSuchAlgorithmException e) {
					MessagePopup.openWarning(String.format("Algorithm should be valid such as RSA or any other valid entry."));
					log.error("Algorithm should be valid such as RSA or any other valid entry.");
					throw new NoSuchAlgorithmException("Algorithm should be valid such as RSA or any other valid entry.");
				} catch (CertificateException e) {
					MessagePopup.openWarning(String.format("Pass a valid PKCS12 structure along with correct password for storing it."));
					log.error("Pass a valid PKCS12 structure along with correct password for storing it.");
					throw new CertificateException("Pass a valid PKCS12 structure along with correct password for storing it.");
				} catch (IOException e) {
					MessagePopup.openWarning(String.format("Pass a valid path where PKCS12 structure will be stored."));
					log.error("Pass a valid path where PKCS12 structure will be stored.");
					throw new IOException("Pass a valid path where PKCS12 structure will be stored.");
				} catch (Exception e) {
					MessagePopup.openWarning(String.format("Generic Exception caught." + e.getMessage()));
					log.error("Generic Exception caught." + e.getMessage());
					throw new Exception("Generic Exception caught." + e.getMessage());
				}
		}
}
