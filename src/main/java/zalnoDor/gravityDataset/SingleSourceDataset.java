/*
 * Extends Dataset with a source id and a source type, so each instance holds the records of one
 * author or organization; Dataset's grouping methods build them through the protected constructor,
 * which starts empty with the shared field-name row.
 */
package zalnoDor.gravityDataset;

import java.io.Serializable;

public class SingleSourceDataset extends Dataset implements Serializable {

	public static final String TYPE_AUTHOR = "aut";
	public static final String TYPE_ORGANIZATION = "org";
	public static final String TYPE_FAKE_PERSON = "fake_person";
	
	
	private String sourceType;		//aut fake person or org
	private String source;			//aid or organization id
	
	public SingleSourceDataset(String asciiDataset, boolean header, String src, String srcType) {
		super(asciiDataset, header);
		source = src;
		sourceType = srcType;
	}
	
	public String getSourceType() {
		return sourceType;
	}
	
	public void setSourceType(String type) {
		sourceType = type;
	}
	
	protected SingleSourceDataset(Row fields, String src, String srcType) {
		super(fields);
		source = src;
		sourceType = srcType;
	}
	
	public void setSource(String src) {
		source = src;
	}
	
	/**
	 * Splits the source id on commas and trims each part, so "a1, b2" yields ["a1", "b2"] and "a1
	 * " yields ["a1"].
	 */
	public String[] getSources() {
		String[] sources = source.split(",");
		if(sources.length <= 1) {
			sources = new String[] {source.trim()};
		}
		
		if(sources != null && sources.length > 0) {
			for(int i = 0; i < sources.length; i++)
				sources[i] = sources[i].trim();
			return sources;
		}
		return new String[] {source};
	}
}
