/*
 * Checks that a fresh database reports every table empty. It then parses a two-booth exhibitor
 * document with SAX through ExhibitorHandler and reads the stored booths back through the DAO.
 */
package com.velnevio.mdanderson2013;

import static org.junit.Assert.assertEquals;

import android.util.Base64;

import com.j256.ormlite.dao.Dao;
import com.velnevio.mdanderson2013.dataset.BoothData;
import com.velnevio.mdanderson2013.db.DatabaseHelper;
import com.velnevio.mdanderson2013.handler.ExhibitorHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.lang.reflect.Method;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class DataModelTest {

	/**
	 * Wraps the Base64 of the value, unwrapped, in an element of that name. The later assertions
	 * see the plain text stored, so the handler decodes each field.
	 */
	private static String field(String name, String value) {
		return "<" + name + ">" + Base64.encodeToString(value.getBytes(), Base64.NO_WRAP) + "</" + name + ">";
	}

	@Test
	public void aFreshDatabaseHasEveryTableAndAnExhibitorDocumentIsStored() throws Exception {
		Host.freshDatabase();
		DatabaseHelper helper = DatabaseHelper.getHelper(Host.app());
		// Walks every public no-argument getter whose name ends in "Dao", so a DAO getter added to
		// DatabaseHelper is checked here without editing the test. The getter's name labels a
		// failing count.
		for (Method getter : DatabaseHelper.class.getMethods()) {
			if (getter.getName().endsWith("Dao") && getter.getParameterTypes().length == 0) {
				assertEquals(getter.getName(), 0, ((Dao<?, ?>) getter.invoke(helper)).countOf());
			}
		}

		String xml = "<exhibitorData>"
				+ "<boothData>" + field("boothID", "B1") + field("companyName", "Acme Imaging")
				+ field("companyBoothNumber", "101") + field("BoothOrderModifier", "2") + "</boothData>"
				+ "<boothData>" + field("boothID", "B2") + field("companyName", "Zenith Labs")
				+ field("companyBoothNumber", "205") + "</boothData>"
				+ "</exhibitorData>";
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		ExhibitorHandler handler = new ExhibitorHandler(Host.app());
		reader.setContentHandler(handler);
		reader.parse(new InputSource(new StringReader(xml)));

		// The handler records its own success flag, which is read only after parse returns.
		assertEquals(true, handler.getSuccess());
		Dao<BoothData, String> booths = helper.getBoothDataDao();
		assertEquals(2, booths.countOf());
		assertEquals("Acme Imaging", booths.queryForId("B1").getCompanyName());
		assertEquals("205", booths.queryForId("B2").getCompanyBoothNumber());
		// B1 carries a modifier of 2 and B2 none. Descending order by that column therefore puts
		// B1 first, as long as whatever is stored for B2's missing value sorts below 2.
		assertEquals("B1", booths.queryBuilder().orderBy("BoothOrderModifier", false).queryForFirst().getBoothID());
	}
}
