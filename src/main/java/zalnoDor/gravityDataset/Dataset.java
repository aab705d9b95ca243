package zalnoDor.gravityDataset;

import java.io.BufferedReader;
import java.io.Serializable;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Hashtable;

/**
 * Dataset class represents a very simple dataset with only one element
 * which is an array of Rows
 * 
 * 
 */
public class Dataset implements Cloneable, Comparable, Serializable {
	
	/**
	 * Backing array starts at this many slots and grows by this many each time it fills, so 5000
	 * records fit before the first copy and 5001 force a resize to 10000.
	 */
	private static final int SIZE_INCREMENT = 5000;
	
	public static final String DELIM = " ";
	
	
	
	private Row fieldNames; 	//fields that make up this dataset
	private int numRecords;		//used to keep track of insertions into dataset
	private Row[] dataset;		
	private boolean hasHeader;
	
	//the first line of the ascii text is taken as the space delimited header
	public Dataset(String asciiFile, boolean header) {
		// The header row is parsed from the first line even when header is false; in that case the
		// first line is also kept as a data record by tokenize.
		fieldNames = getHeaderAsRow(asciiFile);
		hasHeader = header;
		initDataset();
		tokenize(asciiFile);
	}

	public Dataset(Row fields) {
		hasHeader = true;
		fieldNames = fields;
		initDataset();
	}
	
	public static Dataset merge(Dataset[] datasets) {
		// The result builds on records added to the later datasets, and the last dataset is the
		// one returned. An empty array throws ArrayIndexOutOfBoundsException.
		Dataset finalDataset = datasets[0];
		
		for(int i = 1; i < datasets.length; i++) {
			finalDataset = finalDataset.append(datasets[i]);
		}
		
		return finalDataset;
	}
	
	/**
	 * Orders datasets by record count only. Any non-Dataset compares as smaller-than, so the order
	 * is not symmetric for mixed types.
	 */
	public int compareTo(Object ds) {
		if(ds instanceof Dataset) {
			Dataset dataset = (Dataset)ds;
			if(numRecords > dataset.getNumRecords())
				return 1;
			else if(numRecords == dataset.getNumRecords())
				return 0;
			else
				return -1;
		}else {
			return -1;
		}
	}
	
	/*************PROTECTED METHOD*************************/
	
	protected Row getRecord(int i) {
		return dataset[i];
	}
	
	protected void setRecord(int pos, Row record) {
		dataset[pos] = record;
	}

	
	
	/*************PRIVATE METHOD*************************/
	
	/**
	 * Parses the first line of the ascii text as the header row.
	 * 
	 * only gets one header string
	 */
	private static Row getHeaderAsRow(String asciiFile) {
		try {
			BufferedReader rdr = new BufferedReader(new StringReader(asciiFile));
			String header = rdr.readLine();	
			return new Row(header);

		} catch(Exception e) {
			e.printStackTrace();
		}
		// Returned when reading the header throws; later calls to getHeaderString would then fail
		// with NullPointerException.
		return null;
	}

	private void initDataset() {
		dataset = new Row[SIZE_INCREMENT];
		numRecords = 0;
	}
	
	/**
	 * Records occupy dataset[0..numRecords-1]; slots past numRecords are unused and may be null.
	 */
	protected void addRecord(Row row) {
		//run out of space if all full lets get bigger
		if(numRecords == dataset.length)
			dataset = increaseCapacity();
		setRecord(numRecords, row);
		numRecords++;
	}
	
	protected static String[] parseRecord(String record) {
		return record.split(DELIM);
	}
	
	public void disableHeader() {
		hasHeader = false;
	}
	private Row[] increaseCapacity() {
		// Growth is linear, not doubling: 10000 records reach capacity 10000, then the next add
		// makes 15000.
		int newLength = numRecords + SIZE_INCREMENT;
		Row[] newDataset = new Row[newLength];
		for(int i = 0; i < numRecords; i++) {
			newDataset[i] = dataset[i];
		}
		return newDataset;
	}
	
	/**
	 * Returns the live backing array including its unused null tail; use getNumRecords for the
	 * count of filled slots.
	 */
	public Row[] getDataset() {
		return dataset;
	}

	protected String getHeaderString() {
		return fieldNames.toString();
	}
	
	/**
	 * Converts the dataset back into ascii format.
	 * 
	 * Basically reverses the tokenizing process
	 * that occurs after reading the file n the constructor.
	 */
	public String backToAscii() {
		StringWriter wtr = new StringWriter();
		
		if(hasHeader) {
			String header = getHeaderString();
			wtr.write(header  + "\n");
		}
		
		for(int i = 0; i < numRecords; i++) {
			String aRecord = getRecord(i).toString();
			wtr.write(aRecord + "\n");
		}
		
		return wtr.toString();
	}
	
	/**
	 * Converts the dataset back into ascii format.
	 * 
	 * Basically reverses the tokenizing process
	 * that occurs after reading the file n the constructor.
	 */
	public String backToAscii(int[] fields) {
		StringWriter wtr = new StringWriter();
		
		if(hasHeader) {
			String header = fieldNames.toString(fields);
			wtr.write(header  + "\n");
		}
		
		for(int i = 0; i < numRecords; i++) {
			String aRecord = getRecord(i).toString(fields);
			wtr.write(aRecord + "\n");
		}
		
		return wtr.toString();
	}
	

	private void tokenize(String asciiDataset) {
		try {
			BufferedReader rdr = new BufferedReader(new StringReader(asciiDataset));
			
			String record = null;
			boolean header = false;
			
			//need to go through entire file!
			while((record = rdr.readLine()) != null) {
				// Skips exactly the first line when hasHeader is set; every later line, including
				// blank ones, becomes a Row.
				if(header == false && hasHeader == true) {
					header = true;
				}
				else
					addRecord(new Row(record));
			}
        } catch(Exception e) {
			e.printStackTrace();
		}

	}
	
	public void corruptDataRandom(int fieldToCorrupt) {
		// Corruption switches on at every index divisible by 5 and switches off once 20 records
		// were changed; the off check runs after the on check, so bursts of 20 records get +25
		// and the 5 after each burst are left alone (records 0-19 and 25-44 of 50 are changed).
		boolean inCorruptMode = false;	
		int counter = 0;
		for(int i = 0; i < numRecords; i++) {
			if(i %5 == 0) {
				inCorruptMode = true;
			}
			if(counter >= 20) {
				inCorruptMode = false;
				counter = 0;
			}
			if(inCorruptMode) {
				Row row = getRecord(i);
				String fieldVal = row.getValue(fieldToCorrupt);
				// Throws NumberFormatException if the field is not numeric; "NaN" parses and stays
				// NaN.
				double val = Double.parseDouble(fieldVal);
				val += 25;
				row.setValue(fieldToCorrupt, String.valueOf(val));
				counter++;
			}
		}
	}
	
	public void corruptDataUniform(int fieldToCorrupt) {
		for(int i = 0; i < numRecords; i++) {
				Row row = getRecord(i);
				String fieldVal = row.getValue(fieldToCorrupt);
				double val = Double.parseDouble(fieldVal);
				val += 25;
				row.setValue(fieldToCorrupt, String.valueOf(val));
		}
	}
	
	public void simulateBadSensor(int fieldToCorrupt) {
		// Copies record 0's value into every later record; record 0 is left as it is and throws
		// when the dataset is empty.
		String corruptValue = getRecord(0).getValue(fieldToCorrupt);
		for(int i = 1; i < numRecords; i++) {
			Row row = getRecord(i);
			row.setValue(fieldToCorrupt, corruptValue);
		}
	}
	
	public void setColumnValue(int fieldToCorrupt,double value) {
		String corruptValue = String.valueOf(value);
		// Starts at 1, so record 0 keeps its value.
		for(int i = 1; i < numRecords; i++) {
			Row row = getRecord(i);
			row.setValue(fieldToCorrupt, corruptValue);
		}
	}
	
	public void setNaNValue(int fieldToCorrupt) {
		String corruptValue = "NaN";
		for(int i = 1; i < numRecords; i++) {
			Row row = getRecord(i);
			row.setValue(fieldToCorrupt, corruptValue);
		}
	}
	
	public Dataset append(Dataset ds) {
		// Adds this dataset's records onto ds and returns ds, so ds is changed and this dataset is
		// not. Row objects are shared, not copied.
		for(int i = 0; i < numRecords; i++) {
			ds.addRecord(getRecord(i));
		}
		return ds;
	}
	
	@Override
	public Object clone() {
		// Rows are shared between the clone and the original, so setValue on one is seen in the
		// other.
		Dataset ds = new Dataset(fieldNames);		
		for(int i = 0; i < numRecords; i++) {
			ds.addRecord(getRecord(i));
		}
		return ds;
	}
	
	
	public int getNumRecords() {
		return numRecords;
	}
	
	public Dataset[] splitInHalfs() {
		Dataset ds1 = new Dataset(fieldNames);
		Dataset ds2 = new Dataset(fieldNames);
		// Odd counts put the extra record in the second half: 7 records give 3 and 4.
		for(int i = 0; i < numRecords/2; i++) {
			ds1.addRecord(getRecord(i));
		}
		for(int i = numRecords/2; i < numRecords; i++) {
			ds2.addRecord(getRecord(i));
		}
		return new Dataset[] {ds1, ds2};
	}
	
	protected Dataset[] splitBySourceType() {
		System.out.println("splitting by src type");
		Dataset autSet = new Dataset(fieldNames);
		Dataset orgSet = new Dataset(fieldNames);
		for(int i = 0; i < numRecords; i++) {
			Row row = getRecord(i);
			String author = row.getAut();
			// Records whose author is "unknown" or "unk" in any case go to the organisation set.
			// Index 0 of the result is organisations, index 1 is authors.
			if(author.equalsIgnoreCase("unknown") || author.equalsIgnoreCase("unk"))
				orgSet.addRecord(row);
			else
				autSet.addRecord(row);
		}
		return new Dataset[] {orgSet, autSet};
	}
	
	/**
	 * allows you to split your dataset into subdatasets for each author & organization
	 */
	public SingleSourceDataset[] smartSourceSplit() {
		//records with an unknown author are grouped by organization instead
		Dataset[] dsets = splitBySourceType();
		Dataset orgSet = dsets[0];
		Dataset autSet = dsets[1];
		
		SingleSourceDataset[] groupedOrgs = orgSet.groupByOrganization();
		SingleSourceDataset[] groupedAuts = autSet.groupByAuthor();
		int totalSize = groupedOrgs.length + groupedAuts.length;
		
		// Organisation groups come first, then author groups, each in order of first appearance.
		SingleSourceDataset[] returnData = new SingleSourceDataset[totalSize];
		for(int i = 0; i < groupedOrgs.length; i++) {
			returnData[i] = groupedOrgs[i];
		}
		
		for(int i = 0; i < groupedAuts.length; i++) {
			returnData[i+groupedOrgs.length] = groupedAuts[i];
		}
		return returnData;
	}
	
	public SingleSourceDataset[] groupByAuthor() {
		Hashtable datasets = new Hashtable();
		// Keys record first-seen order, which Hashtable alone does not keep.
		ArrayList keys = new ArrayList();
		for(int i = 0; i < numRecords; i++) {
			Row row = getRecord(i);
			//uses author to group
			String aSource = row.getAut();		
			
			SingleSourceDataset ssds = (SingleSourceDataset)datasets.get(aSource);
			if(ssds == null) {
				ssds = new SingleSourceDataset(fieldNames, aSource, SingleSourceDataset.TYPE_AUTHOR);
				ssds.addRecord(getRecord(i));
				datasets.put(aSource, ssds);
				keys.add(aSource);
			}else
				ssds.addRecord(getRecord(i));
		}
		
		SingleSourceDataset[] dsets = new SingleSourceDataset[keys.size()];
		for(int i = 0; i < keys.size(); i++) {
			String aKey = (String)keys.get(i);
			dsets[i] = (SingleSourceDataset)datasets.get(aKey);
		}
		
		return dsets;
	}
	
	public SingleSourceDataset[] groupByOrganization() {
		Hashtable datasets = new Hashtable();
		ArrayList keys = new ArrayList();
		for(int i = 0; i < numRecords; i++) {
			Row row = getRecord(i);
			String aSource = row.getOrg();
			
			SingleSourceDataset ssds = (SingleSourceDataset)datasets.get(aSource);
			if(ssds == null) {
				ssds = new SingleSourceDataset(fieldNames, aSource, SingleSourceDataset.TYPE_ORGANIZATION);
				ssds.addRecord(getRecord(i));
				datasets.put(aSource, ssds);
				keys.add(aSource);
			}else
				ssds.addRecord(getRecord(i));
		}
		SingleSourceDataset[] dsets = new SingleSourceDataset[keys.size()];
		for(int i = 0; i < keys.size(); i++) {
			String aKey = (String)keys.get(i);
			dsets[i] = (SingleSourceDataset)datasets.get(aKey);
		}
		
		return dsets;
	}
	
	/**
	 * Computes the min and max of each selected field, skipping NaN values.
	 * 
	 * @param selectFields indices of the fields to examine
	 * @return for each field a pair of {min, max} as strings
	 */
	public String[][] getSelectRanges (int[] selectFields) {
		// min and max carry over between fields. A field whose every value is NaN reports the
		// previous field's range, or 0.0 for the first field.
		double max = 0.0D;
		double min = 0.0D;
		
		String[][] ranges = new String[selectFields.length][2];

		for(int i = 0; i < selectFields.length; i++) {
			int startRecord = 0;	//first non-NaN record initialises the range
			int aField = selectFields[i];
			
			for(int j = startRecord; j < numRecords; j++) {
				Row row = getRecord(j);
				String stringField = row.getValue(aField);//get appropriate field
				// startRecord moves forward past leading NaN records, so the first non-NaN value
				// seeds both min and max.
				if(j == startRecord && !stringField.equalsIgnoreCase("NaN")) {
					double field = Double.parseDouble(stringField);
					max = field;
					min = field;
				} else if(j == startRecord && stringField.equalsIgnoreCase("NaN")) {
					startRecord++;
				} else if(j != startRecord && !stringField.equalsIgnoreCase("NaN")) {
					double field = Double.parseDouble(stringField);
					// else-if is safe here because a value above max cannot also be below min once
					// both were seeded from the same value.
					if(field > max)
						max = field;
					else if(field < min) {
						min = field;
					}
				}	
			}//end for each record
			ranges[i][0] = String.valueOf(min);
			ranges[i][1] = String.valueOf(max);
		}
		
		return ranges;
	}
	
	
	/**
	 * Converts the first four fields of the dataset to STF format.
	 */
	public String toSTFFormat() {
		String header = getSTFHeader();
		
		StringWriter wtr = new StringWriter();
		wtr.write(header);
		// Only the first four columns are written; the header uses the same fixed four.
		int[] fieldsOfInterest = new int[] {0,1,2,3};
		for(int i = 0; i < numRecords; i++) {
			Row row = getRecord(i);
			wtr.write(row.toString(fieldsOfInterest)+"\n");
		}
		
		return wtr.toString();
	}
	
	private String getSTFHeader() {
		int[] fieldsOfInterest = new int[] {0,1,2,3};
		
		// STF header: the field count, then one line per field as name, tab, "Real".
		String header = fieldsOfInterest.length + "\n";
		for(int i = 0; i < fieldsOfInterest.length; i++) {
			header += fieldNames.getValue(i) + "\t" + "Real" + "\n";
		}
		
		return header;
	}
	
	
	/**
	 * Converts the first four fields of the dataset to OKC format.
	 */
	public String toOKCFormat() {
		String header = getOKCHeader();
		
		StringWriter wtr = new StringWriter();
		wtr.write(header);
		int[] fieldsOfInterest = new int[] {0,1,2,3};
		for(int i = 0; i < numRecords; i++) {
			Row row = getRecord(i);
			wtr.write(row.toString(fieldsOfInterest)+"\n");
		}
		
		return wtr.toString();
	}
	
	private String getOKCHeader() {
		int[] fieldsOfInterest = new int[] {0,1,2,3};	
		String[][] bounds = getSelectRanges(fieldsOfInterest);
		// OKC header: "4 <numRecords>", then four field names, then one "min max 3" line per
		// field.
		String dim = fieldsOfInterest.length + " " + numRecords + "\n";
		String fields = "";
		String ranges = "";
		
		for(int i = 0; i < fieldsOfInterest.length; i++) {
			fields += fieldNames.getValue(i) + "\n";
			ranges += bounds[i][0] + " " + bounds[i][1] + " 3" + "\n";
		}
		return dim + fields + ranges;
	}

}
