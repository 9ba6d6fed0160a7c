/*
 * Declares an empty public class with no fields or methods.
 */
package io.dcloud.H5AF334AE.utils;

public class MediaDecoder {
}
