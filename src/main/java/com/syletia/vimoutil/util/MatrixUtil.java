/*
 * Converts android Matrix values for other uses: it widens a 3x3 matrix into a 4x4 array and reads
 * a rotation angle back from one.
 */
package com.syletia.vimoutil.util;

import android.graphics.Matrix;

public class MatrixUtil {

	public static float[] convertMatrix3To4(android.graphics.Matrix mat) {

		float [] f3 = new float [9];
		mat.getValues(f3);

		float [] f4 = new float [16];
		// getValues is row-major; f4 is column-major (index = column*4 + row), with the 2D
		// translation at 12 and 13 and an identity z row and column.
		f4[ 0] = f3[0]; f4[ 4] = f3[1]; f4[ 8] =  0; f4[12] = f3[2];
		f4[ 1] = f3[3]; f4[ 5] = f3[4]; f4[ 9] =  0; f4[13] = f3[5];
		f4[ 2] =     0; f4[ 6] =     0; f4[10] =  1; f4[14] =     0;
		f4[ 3] = f3[6]; f4[ 7] = f3[7]; f4[11] =  0; f4[15] = f3[8];

		return f4;
	}

	public static float getRotation(Matrix mat) {

		float matValues[] = new float[9];
		mat.getValues(matValues);

		return getRotation(matValues);
	}

	/*
	 * rotation value in degree
	 */
	public static float getRotation(float [] matValues) {

		float a = matValues[0];
		float b = matValues[1];

		double rad = Math.atan2(b, a);
		// The constant is 180/π; the result is rounded to whole degrees, so a=0, b=1 gives 90.
		double deg = rad * 57.29577951308232;

		return Math.round(deg);
	}
}
