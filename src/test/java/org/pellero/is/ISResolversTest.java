/*
 * Checks three resolvers that turn a location string into a SAX InputSource, reading from the
 * class loader, the file system or a URL, plus the lazily opened class-loader source. Each test
 * builds a resolver, resolves a name and reads back the first line to compare content. A name that
 * cannot be found resolves to null rather than throwing. accept is tested on its own because it
 * judges only the form of a name and never touches a file.
 */
package org.pellero.is;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.xml.sax.InputSource;

public class ISResolversTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Only the first line is read, which is enough because every fixture is a single short
	 * element.
	 */
	private static String read(Reader r) throws Exception {
		return new BufferedReader(r).readLine();
	}

	/**
	 * The byte stream is decoded as UTF-8, matching how the fixture file is written below.
	 */
	private static String read(InputSource src) throws Exception {
		return read(new InputStreamReader(src.getByteStream(), "UTF-8"));
	}

	@Test
	public void resolvesReadableSourcesByName() throws Exception {
		// The folder name holds a space, so both absolute paths and file URIs, where the space
		// becomes %20, are exercised.
		File dir = tmp.newFolder("with space");
		File file = new File(dir, "y.xml");
		FileOutputStream out = new FileOutputStream(file);
		out.write("<y/>".getBytes("UTF-8"));
		out.close();

		ClassloaderISResolver classpath = new ClassloaderISResolver(getClass().getClassLoader());
		FileISResolver files = new FileISResolver(dir);
		URLISResolver urls = new URLISResolver();
		// Relies on an x.xml test resource at the class-path root whose first line is <x/>.
		assertEquals("<x/>", read(classpath.resolve("classpath:/x.xml")));
		assertEquals("<y/>", read(files.resolve(file.getAbsolutePath())));
		// A relative name is resolved against the directory given to the constructor.
		assertEquals("<y/>", read(files.resolve("y.xml")));
		assertEquals("<y/>", read(files.resolve(file.toURI().toString())));
		assertEquals("<y/>", read(urls.resolve(file.toURI().toString())));
		assertNull(classpath.resolve("classpath:/missing.xml"));
		assertNull(files.resolve("missing.xml"));
		assertNull(urls.resolve(new File(dir, "missing.xml").toURI().toString()));
	}

	@Test
	public void acceptReadsOnlyTheSyntax() {
		ClassloaderISResolver classpath = new ClassloaderISResolver(getClass().getClassLoader());
		assertTrue(classpath.accept("classpath:/none.xml"));
		assertTrue(classpath.accept("none.xml"));
		assertFalse(classpath.accept("file:/none.xml"));
		FileISResolver files = new FileISResolver();
		assertTrue(files.accept("/none.xml"));
		assertTrue(files.accept("file:/none.xml"));
		assertFalse(files.accept("http://localhost/none.xml"));
		URLISResolver urls = new URLISResolver();
		assertTrue(urls.accept("http://localhost/none.xml"));
		assertFalse(urls.accept("/none.xml"));
	}

	@Test
	public void charsetGivesAReaderAndCloseReopens() throws Exception {
		LazyInputSource src = new ClassLoaderInputSource("classpath:/x.xml", getClass().getClassLoader());
		// No reader is built until a charset is given, so the character stream stays null until
		// setCharsetName is called.
		assertNull(src.getCharacterStream());
		src.setCharsetName("UTF-8");
		assertEquals("<x/>", read(src.getCharacterStream()));
		// After close the source opens a fresh stream, so the second read starts again from the
		// first line.
		src.close();
		assertEquals("<x/>", read(src.getCharacterStream()));
	}
}
