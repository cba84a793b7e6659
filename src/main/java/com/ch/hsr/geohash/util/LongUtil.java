package com.ch.hsr.geohash.util;

/**
 * Bit utilities for {@code long} values.
 */
public class LongUtil {

  public static final long FIRST_BIT = Long.MIN_VALUE;

  /**
   * Returns the length of the longest common prefix of the specified longs.
   */
  public static final int commonPrefixLength(long value, long other) {
    int bits = 0;
    // Tests the top bit, then shifts both left; the cap makes equal inputs return 64.
    while (bits < 64 && ((value & LongUtil.FIRST_BIT) == (other & LongUtil.FIRST_BIT))) {
      bits++;
      value = value << 1;
      other = other << 1;
    }
    return bits;
  }

}
