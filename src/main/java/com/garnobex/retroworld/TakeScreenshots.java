/*
 * Declares an empty class with no fields or methods.
 */
package com.garnobex.retroworld;

public class TakeScreenshots
{
}
