/*
 * Holds one record as an array of its space-separated string fields, read and written by index,
 * where index 5 acts as the author and index 6 as the organization.
 */
package zalnoDor.gravityDataset;

import java.io.Serializable;

public class Row implements  Serializable {
	private String[] values;
	
	
	/**
	 * The line is trimmed and then split on single spaces, so "a  b" gives three fields with an
	 * empty middle one; a null line leaves values unset.
	 */
	public Row(String asciiGravityRow) {
		if(asciiGravityRow != null) {
			asciiGravityRow = asciiGravityRow.trim();
			values = asciiGravityRow.split(Dataset.DELIM);
		}
	}
	
	protected int getSize() {
		return values.length;
	}
	
	protected String getOrg() {
		return values[6];
	}
	
	protected String getAut() {
		return values[5];
	}
	
	public String getValue(int pos) {
		return values[pos];
	}
	
	protected void setValue(int pos, String value) {
		values[pos] = value;
	}
	
	@Override
	public String toString() {
		String record = "";
		for(int i = 0; i < values.length; i++) {
			record += values[i] + Dataset.DELIM;
		}
		return record.trim();
	}
	
	public String toString(int[] fields) {
		String record = "";
		for(int i = 0; i < fields.length; i++) {
			int field = fields[i];
			record += values[field] + Dataset.DELIM;
		}
		return record.trim();
	}
}
