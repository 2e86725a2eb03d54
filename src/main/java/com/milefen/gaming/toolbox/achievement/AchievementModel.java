/*
 * Declares an empty class with no fields, methods or state of its own.
 */
package com.milefen.gaming.toolbox.achievement;

public class AchievementModel {
}
