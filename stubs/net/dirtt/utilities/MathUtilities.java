// Stands in for the CAD host: number helpers.
package net.dirtt.utilities;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class MathUtilities {
	// rounds half up to the given decimal places
	public static double roundDouble(double value, int places) {
		return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
	}
}
