/*
 * Stand-in for activity-transition (com.kogitune.activity_transition.ExitActivityTransition): the
 * app only declares a field of this type and never makes or runs one, so it has no members.
 */
package com.kogitune.activity_transition;

public class ExitActivityTransition {
}
