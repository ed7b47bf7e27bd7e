/*
 * Extends BaseResult with a Result holding two int fields, heNotSeeMe and meNotSeeHe.
 */
package com.raldaro.nlws.model;

public class MySettingForUserResult extends BaseResult {
    public Result result;
    public class Result{
        public int heNotSeeMe;
        public int meNotSeeHe;
    }
}
