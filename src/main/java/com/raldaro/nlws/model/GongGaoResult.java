/*
 * Extends BaseResult with result as a plain list of strings.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class GongGaoResult extends BaseResult {
   public List<String> result;

}
