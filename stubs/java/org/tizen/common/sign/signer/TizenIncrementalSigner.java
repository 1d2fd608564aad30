/*
 * Stand-in for the watch SDK's package signer (org.tizen.common.sign.signer), which no registry
 * serves. It writes the W3C widget signatures (XML Digital Signatures for Widgets) with the
 * Apache Santuario xmlsec library: author-signature.xml from profile item 0 and signature<N>.xml
 * from item N, each over every file of the target folder with SHA-256 digests and RSA-SHA256.
 */
package org.tizen.common.sign.signer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xml.security.Init;
import org.apache.xml.security.algorithms.MessageDigestAlgorithm;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.exceptions.XMLSecurityException;
import org.apache.xml.security.keys.content.X509Data;
import org.apache.xml.security.signature.ObjectContainer;
import org.apache.xml.security.signature.SignatureProperties;
import org.apache.xml.security.signature.SignatureProperty;
import org.apache.xml.security.signature.XMLSignature;
import org.apache.xml.security.transforms.Transforms;
import org.apache.xml.security.utils.XMLUtils;
import org.apache.xml.security.utils.resolver.implementations.ResolverLocalFilesystem;
import org.tizen.common.sign.preferences.SigningProfile;
import org.tizen.common.sign.preferences.SigningProfile.ProfileItem;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class TizenIncrementalSigner {
	public static final String AUTHOR_SIGNATURE = "author-signature.xml";
	private static final String DIGSIG_NS = "http://www.w3.org/ns/widgets-digsig#";
	private static final String PROPERTIES_NS = "http://www.w3.org/2009/xmldsig-properties";

	private final SigningProfile profile;
	private final File targetDir;

	public TizenIncrementalSigner(SigningProfile profile, String targetDir) {
		this.profile = profile;
		this.targetDir = new File(targetDir);
	}

	/**
	 * Signs every file again, whatever incremental says: the stand-in keeps no record of earlier
	 * digests. Earlier signature files in the folder are replaced.
	 */
	public void sign(boolean incremental) throws IOException, UnrecoverableKeyException, KeyStoreException,
			NoSuchAlgorithmException, CertificateException, XMLSecurityException, ParserConfigurationException {
		Init.init();
		List<ProfileItem> items = profile.getProfileItems();
		for (int i = 0; i < items.size(); i++) {
			if (items.get(i) != null) {
				writeSignature(items.get(i), i);
			}
		}
	}

	private void writeSignature(ProfileItem item, int index) throws IOException, UnrecoverableKeyException,
			KeyStoreException, NoSuchAlgorithmException, CertificateException, XMLSecurityException,
			ParserConfigurationException {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		char[] password = item.getPassword().toCharArray();
		try (InputStream in = new FileInputStream(item.getKeyPath())) {
			keyStore.load(in, password);
		}
		String alias = null;
		for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements() && alias == null;) {
			String name = aliases.nextElement();
			if (keyStore.isKeyEntry(name)) {
				alias = name;
			}
		}
		if (alias == null) {
			throw new KeyStoreException("no private key in " + item.getKeyPath());
		}
		PrivateKey key = (PrivateKey) keyStore.getKey(alias, password);
		List<Certificate> chain = new ArrayList<Certificate>(Arrays.asList(keyStore.getCertificateChain(alias)));
		for (String path : new String[] { item.getCAPath(), item.getRootCAPath() }) {
			if (path != null && !path.isEmpty()) {
				try (InputStream in = new FileInputStream(path)) {
					chain.add(CertificateFactory.getInstance("X.509").generateCertificate(in));
				}
			}
		}

		boolean author = index == 0;
		String id = author ? "AuthorSignature" : "DistributorSignature";
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Document doc = factory.newDocumentBuilder().newDocument();
		XMLSignature signature = new XMLSignature(doc, targetDir.toURI().toString(),
				XMLSignature.ALGO_ID_SIGNATURE_RSA_SHA256, Canonicalizer.ALGO_ID_C14N11_OMIT_COMMENTS);
		signature.setId(id);
		signature.addResourceResolver(new ResolverLocalFilesystem());
		doc.appendChild(signature.getElement());

		for (String uri : listFiles(author)) {
			signature.addDocument(uri, null, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);
		}

		SignatureProperties properties = new SignatureProperties(doc);
		properties.getElement().setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:dsp", PROPERTIES_NS);
		addProperty(doc, properties, id, "profile", "Profile", DIGSIG_NS + "profile");
		addProperty(doc, properties, id, "role", "Role", DIGSIG_NS + (author ? "role-author" : "role-distributor"));
		addProperty(doc, properties, id, "identifier", "Identifier", null).setTextContent(UUID.randomUUID().toString());
		ObjectContainer object = new ObjectContainer(doc);
		object.setId("prop");
		object.appendChild(properties.getElement());
		signature.appendObject(object);
		Transforms transforms = new Transforms(doc);
		transforms.addTransform(Canonicalizer.ALGO_ID_C14N11_OMIT_COMMENTS);
		signature.addDocument("#prop", transforms, MessageDigestAlgorithm.ALGO_ID_DIGEST_SHA256);

		X509Data x509Data = new X509Data(doc);
		for (Certificate certificate : chain) {
			x509Data.addCertificate((X509Certificate) certificate);
		}
		signature.getKeyInfo().add(x509Data);
		signature.sign(key);

		String fileName = author ? AUTHOR_SIGNATURE : "signature" + index + ".xml";
		try (OutputStream out = new FileOutputStream(new File(targetDir, fileName))) {
			XMLUtils.outputDOM(doc, out);
		}
	}

	private static Element addProperty(Document doc, SignatureProperties properties, String target,
			String id, String name, String uri) throws XMLSecurityException {
		SignatureProperty property = new SignatureProperty(doc, "#" + target, id);
		Element element = doc.createElementNS(PROPERTIES_NS, "dsp:" + name);
		if (uri != null) {
			element.setAttributeNS(null, "URI", uri);
		}
		property.getElement().appendChild(element);
		properties.addSignatureProperty(property);
		return element;
	}

	/**
	 * The relative URIs of the files to sign, sorted: the author signs all files but the
	 * signatures, a distributor also signs author-signature.xml.
	 */
	private List<String> listFiles(boolean author) throws IOException {
		List<String> uris = new ArrayList<String>();
		addFiles(targetDir, "", author, uris);
		Collections.sort(uris);
		return uris;
	}

	private void addFiles(File dir, String prefix, boolean author, List<String> uris) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("cannot list " + dir);
		}
		for (File file : files) {
			String path = prefix + file.getName();
			if (file.isDirectory()) {
				addFiles(file, path + "/", author, uris);
			} else if (!path.matches("signature[0-9]+\\.xml") && !(author && path.equals(AUTHOR_SIGNATURE))) {
				try {
					uris.add(new URI(null, null, path, null).toASCIIString());
				} catch (URISyntaxException e) {
					throw new IOException(e);
				}
			}
		}
	}
}
