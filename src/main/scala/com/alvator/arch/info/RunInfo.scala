/*
 * Contract exposing an integer run identifier whose source each implementation chooses.
 */
package com.alvator.arch.info

trait RunInfo {
  def runId: Int
}
