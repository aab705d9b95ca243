import java.nio.file.Files;
import java.nio.file.Path;

import zalnoDor.gravityDataset.Dataset;
import zalnoDor.gravityDataset.SingleSourceDataset;

/**
 * Reads the ASCII gravity file named on the command line and prints its record count, the ranges
 * of fields 0-3, one line per source group and the OKC export.
 */
public class GravityExample {
	public static void main(String[] args) throws Exception {
		// args[0] must name a readable file; true treats its first line as field names rather than
		// a record.
		Dataset dataset = new Dataset(Files.readString(Path.of(args[0])), true);
		System.out.println("records: " + dataset.getNumRecords());

		int[] fields = new int[] {0, 1, 2, 3};
		// Each ranges[i] holds the min and max of fields[i], skipping NaN values.
		String[][] ranges = dataset.getSelectRanges(fields);
		for(int i = 0; i < fields.length; i++) {
			System.out.println("field " + fields[i] + ": " + ranges[i][0] + " to " + ranges[i][1]);
		}

		for(SingleSourceDataset group : dataset.smartSourceSplit()) {
			System.out.println(group.getSourceType() + " " + String.join(",", group.getSources())
					+ ": " + group.getNumRecords() + " records");
		}

		// The OKC text already ends with a newline.
		System.out.print(dataset.toOKCFormat());
	}
}
