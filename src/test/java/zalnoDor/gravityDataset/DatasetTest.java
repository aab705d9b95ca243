/*
 * JUnit tests that check Dataset and SingleSourceDataset only through their public methods. The
 * areas covered are parsing header-plus-records text and writing it back, append and merge, clone
 * and halving, column corruption, grouping by source, field ranges, and STF and OKC export. Every
 * test builds its own dataset from stations() or numbered(), so no test can change another's data.
 * The helpers value, column and describe turn results into strings so that one assertEquals can
 * check them.
 */
package zalnoDor.gravityDataset;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import org.junit.jupiter.api.Test;

class DatasetTest {

	private static final String HEADER = "lat lon elev grav id aut org\n";
	/**
	 * Record 1 has a NaN elevation, record 2 has author "unknown" under NRCAN, and smith appears
	 * twice, which feeds the grouping and range tests.
	 */
	private static final String RECORDS =
			"45.1 -75.2 120.5 980.1 1 smith GSC\n"
			+ "45.3 -75.1 NaN 980.4 2 jones GSC\n"
			+ "45.2 -75.4 98.0 980.2 3 unknown NRCAN\n"
			+ "45.5 -75.0 110.2 980.6 4 smith GSC\n";

	private static Dataset stations() {
		return new Dataset(HEADER + RECORDS, true);
	}

	private static String value(Dataset ds, int record, int field) {
		return ds.getDataset()[record].getValue(field);
	}

	// J1: read a dataset and write it back
	@Test
	void readsAndWritesBackAscii() {
		Dataset ds = stations();
		assertEquals(4, ds.getNumRecords());
		// The round trip must give back the exact text, trailing newline included; after
		// disableHeader only the record lines come back.
		assertEquals(HEADER + RECORDS, ds.backToAscii());
		ds.disableHeader();
		assertEquals(RECORDS, ds.backToAscii());
	}

	@Test
	void backToAsciiOfSelectedFieldsNamesOnlyThoseFields() {
		String out = stations().backToAscii(new int[] {0, 3});
		assertEquals("lat grav\n45.1 980.1\n45.3 980.4\n45.2 980.2\n45.5 980.6\n", out);
	}

	// J2: append and merge
	@Test
	void appendAndMergeAddRecordsOntoTheLaterDataset() {
		Dataset a = new Dataset(HEADER + "1 2 3 4 5 a o\n", true);
		Dataset b = new Dataset(HEADER + "6 7 8 9 10 b o\n", true);
		// append returns its argument with the caller's records added onto it, so b grows from 1
		// to 2 records while a keeps its 1.
		assertSame(b, a.append(b));
		assertEquals(1, a.getNumRecords());
		assertEquals(2, b.getNumRecords());

		Dataset c = stations();
		assertSame(c, Dataset.merge(new Dataset[] {a, b, c}));
		// merge returns the last dataset with the earlier ones added after its own records: c's
		// four, then b's 6 and 1, then a's 1.
		assertEquals("45.1 45.3 45.2 45.5 6 1 1", column(c, 0));
		assertEquals(1, a.getNumRecords());
	}

	// J3: clone, halve and compare
	@Test
	void clonesHalvesAndOrdersByRecordCount() {
		Dataset ds = new Dataset(HEADER + RECORDS + "45.6 -75.6 90.0 980.3 5 jones GSC\n", true);
		Dataset copy = (Dataset) ds.clone();
		assertEquals(ds.backToAscii(), copy.backToAscii());
		assertEquals(0, copy.compareTo(ds));

		// Five records split as 2 and 3, so the second half starts at original record 2, "45.2".
		Dataset[] halves = ds.splitInHalfs();
		assertEquals(2, halves[0].getNumRecords());
		assertEquals(3, halves[1].getNumRecords());
		assertEquals("45.2", value(halves[1], 0, 0));
		// compareTo orders by record count, 2 against 3 giving -1, and returns -1 for anything
		// that is not a Dataset.
		assertEquals(-1, halves[0].compareTo(halves[1]));
		assertEquals(1, halves[1].compareTo(halves[0]));
		assertEquals(-1, ds.compareTo("not a dataset"));
	}

	// J4: simulate corrupted data and bad sensors
	@Test
	void corruptsAndOverwritesColumns() {
		Dataset ds = stations();
		ds.corruptDataUniform(3);
		// Uniform corruption adds 25 to the field, so 980.1 becomes 1005.1.
		assertEquals("1005.1", value(ds, 0, 3));
		assertEquals("1005.6", value(ds, 3, 3));

		// Each of these column writers leaves record 0 as it was and sets every later record: to
		// record 0's value, to 7.5, or to NaN.
		ds.simulateBadSensor(4);
		assertEquals("1 1 1 1", column(ds, 4));
		ds.setColumnValue(0, 7.5);
		assertEquals("45.1 7.5 7.5 7.5", column(ds, 0));
		ds.setNaNValue(1);
		assertEquals("-75.2 NaN NaN NaN", column(ds, 1));
	}

	@Test
	void corruptDataRandomChangesBurstsOfTwentyThenLeavesFive() {
		Dataset ds = new Dataset(numbered(50), true);
		ds.corruptDataRandom(0);
		for(int i = 0; i < 50; i++) {
			// Records 0-19 and 25-44 become i+25 written as a double, for example record 3 becomes
			// "28.0". Records 20-24 and 45-49 keep their original text.
			boolean corrupted = i < 20 || (i >= 25 && i < 45);
			assertEquals(corrupted ? String.valueOf(i + 25.0) : String.valueOf(i), value(ds, i, 0), "record " + i);
		}
	}

	// J5: split by source
	@Test
	void smartSourceSplitPutsOrganisationGroupsFirst() {
		SingleSourceDataset[] groups = stations().smartSourceSplit();
		assertEquals(3, groups.length);
		// Organisation groups come first: the "unknown" author's record goes to NRCAN. Author
		// groups follow, smith before jones.
		assertEquals("org NRCAN 1", describe(groups[0]));
		assertEquals("aut smith 2", describe(groups[1]));
		assertEquals("aut jones 1", describe(groups[2]));
	}

	@Test
	void groupsByAuthorAndByOrganisation() {
		SingleSourceDataset[] byAuthor = stations().groupByAuthor();
		assertEquals(3, byAuthor.length);
		// Grouping by author alone keeps "unknown" as an ordinary third author.
		assertEquals("aut unknown 1", describe(byAuthor[2]));

		SingleSourceDataset[] byOrg = stations().groupByOrganization();
		assertEquals(2, byOrg.length);
		assertEquals("org GSC 3", describe(byOrg[0]));
		assertEquals("org NRCAN 1", describe(byOrg[1]));
	}

	@Test
	void unkAuthorsInAnyCaseGoToOrganisationGroups() {
		// "UNK" and "Unknown" in any case are both moved to organisation groups, so GSC holds only
		// the Unknown record and smith stays an author group.
		Dataset ds = new Dataset(HEADER + "1 2 3 4 5 smith GSC\n1 2 3 4 6 UNK BGS\n1 2 3 4 7 Unknown GSC\n", true);
		SingleSourceDataset[] groups = ds.smartSourceSplit();
		assertEquals("org BGS 1", describe(groups[0]));
		assertEquals("org GSC 1", describe(groups[1]));
		assertEquals("aut smith 1", describe(groups[2]));
	}

	@Test
	void sourcesAreSplitOnCommasAndTrimmed() {
		SingleSourceDataset ds = new SingleSourceDataset(HEADER + RECORDS, true, " smith , jones",
				SingleSourceDataset.TYPE_AUTHOR);
		assertArrayEquals(new String[] {"smith", "jones"}, ds.getSources());
		ds.setSource(" GSC ");
		assertArrayEquals(new String[] {"GSC"}, ds.getSources());
	}

	// J6: field ranges
	@Test
	void selectRangesSkipNaNValues() {
		String[][] ranges = stations().getSelectRanges(new int[] {0, 2, 3});
		assertArrayEquals(new String[] {"45.1", "45.5"}, ranges[0]);
		assertArrayEquals(new String[] {"98.0", "120.5"}, ranges[1]);
		assertArrayEquals(new String[] {"980.1", "980.6"}, ranges[2]);
	}

	@Test
	void selectRangesSkipLeadingNaNRecords() {
		// Records with NaN or nan are skipped whatever their case, and bounds come back as
		// doubles, so "3" is reported as "3.0".
		Dataset ds = new Dataset(HEADER + "NaN\nnan\n5\n3\n9\n", true);
		assertArrayEquals(new String[] {"3.0", "9.0"}, ds.getSelectRanges(new int[] {0})[0]);
	}

	// J7: STF export
	@Test
	void exportsStf() {
		// STF output gives the field count, then one "name\tReal" line per field for fields 0-3,
		// then those columns of each record with NaN passed through.
		assertEquals("4\nlat\tReal\nlon\tReal\nelev\tReal\ngrav\tReal\n"
				+ "45.1 -75.2 120.5 980.1\n45.3 -75.1 NaN 980.4\n45.2 -75.4 98.0 980.2\n45.5 -75.0 110.2 980.6\n",
				stations().toSTFFormat());
	}

	// J8: OKC export
	@Test
	void exportsOkcWithRanges() {
		// Each field's range line gives min then max with NaN skipped, so elevation runs 98.0 to
		// 120.5.
		assertEquals("4 4\nlat\nlon\nelev\ngrav\n"
				+ "45.1 45.5 3\n-75.4 -75.0 3\n98.0 120.5 3\n980.1 980.6 3\n"
				+ "45.1 -75.2 120.5 980.1\n45.3 -75.1 NaN 980.4\n45.2 -75.4 98.0 980.2\n45.5 -75.0 110.2 980.6\n",
				stations().toOKCFormat());
	}

	@Test
	void keepsEveryRecordPastTheInitialCapacity() {
		String text = numbered(12000);
		Dataset ds = new Dataset(text, true);
		assertEquals(12000, ds.getNumRecords());
		assertEquals("11999", value(ds, 11999, 0));
		// All 12000 records must survive parsing, and the text must round-trip unchanged.
		assertEquals(text, ds.backToAscii());
	}

	@Test
	void withoutHeaderTheFirstLineIsARecord() {
		// With the header flag false the header line is parsed as a record, giving 5 records with
		// "lat" in field 0.
		Dataset ds = new Dataset(HEADER + RECORDS, false);
		assertEquals(5, ds.getNumRecords());
		assertEquals("lat", value(ds, 0, 0));
		assertEquals(HEADER + RECORDS, ds.backToAscii());
	}

	// A header, then count records whose field 0 holds 0, 1, 2, ...
	private static String numbered(int count) {
		StringBuilder text = new StringBuilder(HEADER);
		for(int i = 0; i < count; i++)
			text.append(i).append(" 0 0 0 0 a o\n");
		return text.toString();
	}

	/**
	 * Joins one field of every record with spaces and trims the trailing space.
	 */
	private static String column(Dataset ds, int field) {
		String values = "";
		for(int i = 0; i < ds.getNumRecords(); i++)
			values += value(ds, i, field) + " ";
		return values.trim();
	}

	private static String describe(SingleSourceDataset ds) {
		// Gives "type sources count", for example "org NRCAN 1".
		return ds.getSourceType() + " " + String.join(",", ds.getSources()) + " " + ds.getNumRecords();
	}
}
