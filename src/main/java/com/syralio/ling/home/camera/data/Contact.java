/*
 * Holds one camera contact's identity, state fields and message count, and orders contacts by
 * onLineState, highest first.
 */
package com.syralio.ling.home.camera.data;

import java.io.Serializable;

public class Contact implements Serializable,Comparable{


    public int id;
    public String contactId;
    public String contactName;
    public String contactPassword;
    public String activeUser;
    public int contactType;



    public int onLineState = 0;
    public int defenceState = 2;
    public int messageCount;

    public boolean isClickGetDefenceState = false;

    /**
     * Sorts descending by onLineState: if the other has 1 and this has 0, it returns 1, so this
     * contact goes after it.
     */
    @Override
    public int compareTo(Object another) {

        Contact c = (Contact)another;
        if(c.onLineState > onLineState) {
            return 1;

        }else if(c.onLineState < onLineState) {
            return -1;
        }

        return 0;
    }
}
