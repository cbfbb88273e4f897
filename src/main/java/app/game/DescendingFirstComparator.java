/*
 * Orders float arrays by element 0 only, larger values first, so a sort with it puts the highest
 * leading value at the front.
 */
package app.game;

import java.util.Comparator;

class DescendingFirstComparator implements Comparator<float[]> {

	@Override
	public int compare(float[] a, float[] b) {

		float floatA = a[0];
		float floatB = b[0];

		if (floatA > floatB) {
			return -1;
		} else if (floatA < floatB) {
			return 1;
		} else {
			return 0;
		}
		
	}
}
