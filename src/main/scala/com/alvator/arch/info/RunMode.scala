/*
 * Contract supplying product identity, licence file name and version strings for implementations
 * to define.
 */
package com.alvator.arch.info

trait RunMode {
  def productId: String
  def productName: String
  def licenceFilename: String

  // Version info
  def majorVersion: Int
  def elxVersion: String
  def elxRelease: String
}
