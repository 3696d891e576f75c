package a.zero.antivirus.security.util.file;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Byte counts in readable units (1024 steps): 1536 gives "1.5" KB.
 */
public class FileSizeFormatter {

	public enum FileUnit {
		B("B"), KB("KB"), MB("MB"), GB("GB"), TB("TB");

		public final String mFullValue;

		FileUnit(String fullValue) {
			mFullValue = fullValue;
		}

		@Override
		public String toString() {
			return mFullValue;
		}
	}

	public static class FileSize {
		public final String mSize;
		public final FileUnit mUnit;

		public FileSize(String size, FileUnit unit) {
			mSize = size;
			mUnit = unit;
		}

		@Override
		public String toString() {
			return mSize + mUnit.mFullValue;
		}
	}

	public static FileSize convertRamSize(long bytes) {
		double value = bytes < 0 ? 0 : bytes;
		FileUnit[] units = FileUnit.values();
		int i = 0;
		while (value >= 1024 && i < units.length - 1) {
			value /= 1024;
			i++;
		}
		DecimalFormat format = new DecimalFormat("0.##", DecimalFormatSymbols.getInstance(Locale.US));
		return new FileSize(format.format(value), units[i]);
	}

	/** "1.5KB", "0B", ... */
	public static String formatFileSize(long bytes) {
		return convertRamSize(bytes).toString();
	}
}
