/*
 * Fills static tables with every finishing order of 3 to 8 teams. weave7 must run before any table
 * is read, because the fields stay null until then.
 */
package com.rennevan.medalrace2;

/**
 * Every finishing order of 3 to 8 teams, each once, packed as MedalRace.addDataLong reads them:
 * one team index per 4 bits, first place in the highest used nibble.
 */
public class Permutation8maker {

	public static long[] perm3, perm4, perm5, perm6, perm7, perm8hex;

	/**
	 * Builds each table from the one before by putting the new team index into every slot of
	 * every shorter order, starting from the two orders of 2 teams.
	 */
	public static void weave7() {
		perm3 = weave(new long[] { 0x01L, 0x10L }, 2);
		perm4 = weave(perm3, 3);
		perm5 = weave(perm4, 4);
		perm6 = weave(perm5, 5);
		perm7 = weave(perm6, 6);
		perm8hex = weave(perm7, 7);
	}

	private static long[] weave(long[] shorter, int team) {
		long[] longer = new long[shorter.length * (team + 1)];
		int k = 0;
		for (long perm : shorter) {
			// From 0x01 with team 2, the three slots give 0x12, 0x21 and 0x201, with the new index
			// landing in nibble 0, 1 and 2 in turn.
			for (int n = 0; n <= team; n++) {
				// Opens slot n: higher nibbles move up one slot and the n lower ones stay.
				longer[k++] = ((perm >>> (n * 4)) << ((n * 4) + 4)) | ((long) team << (n * 4))
						| (perm & ((1L << (n * 4)) - 1));
			}
		}
		return longer;
	}
}
