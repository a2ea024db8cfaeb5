/*
 * Marker type whose single case object signals that work completed.
 */
package com.alvator.arch

sealed trait Finished extends Product with Serializable
case object Finished extends Finished
