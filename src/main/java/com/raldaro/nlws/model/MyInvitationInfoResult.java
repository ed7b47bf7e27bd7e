/*
 * Extends BaseResult with a list of Persons, each carrying user and order ids, age, sex, nickname,
 * image, an int isSelect and a responseTime string.
 */
package com.raldaro.nlws.model;

import java.util.List;

public class MyInvitationInfoResult extends BaseResult {

    public List<Persons> result;

    public class Persons {

        public int userId;
        
        public int orderId;
        
        public int age;
        
        public int sex;
        
        public String nickName;
        
        public String image;
        
        public int isSelect;
        
        public String responseTime;
        
        
    }
    
}
