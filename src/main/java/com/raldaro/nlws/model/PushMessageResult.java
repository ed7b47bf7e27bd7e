/*
 * Standalone model, not a BaseResult, which the push receiver fills from JSON payloads.
 */
package com.raldaro.nlws.model;

public class PushMessageResult{
    
    public int type;
    public int orderId;
    public int who;
    public String time;
    public String desc;
}
