/*
 * Wraps an int array so it can serve as a hash key compared by contents.
 */
package com.cyvitia.omne.om;

class IntKey {
	// Members
	public int[] aiNum;

	// Constructors
	IntKey(int[] num) {
		// The array is kept by reference, so changing it after use as a key changes its hash.
		aiNum = num;
	}

	// OBJECT
	// HashCode
	public int hashCode() {
		int iHash, i;
		iHash = 0;

		// Example: {1,2} gives (0*31+1)*31+2 = 33.
		for (i = 0, iHash = 0; i < aiNum.length; i++)
			iHash = iHash * 31 + aiNum[i];
		return iHash;
	}

	// Equals
	public boolean equals(Object obj) {
		IntKey k;

		// Subclass instances also pass this check.
		if (getClass().isInstance(obj)) {
			k = (IntKey) obj;
			if (aiNum.length == k.aiNum.length) {
				for (int i = 0; i < aiNum.length; i++) {
					if (aiNum[i] != k.aiNum[i])
						return false;
				}
				return true;
			} else
				return false;
		} else
			return false;
	}
}
