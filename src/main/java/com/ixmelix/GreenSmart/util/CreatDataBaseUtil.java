/*
 * Declares an empty class with no fields or methods.
 */
package com.ixmelix.GreenSmart.util;

public class CreatDataBaseUtil {
}
