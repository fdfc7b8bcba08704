/*
 * Abstract TimerTask whose subclasses supply run and get a public int field way set by the
 * constructor.
 */
package cn.jh.doorphonecm.tools;

import java.util.TimerTask;

public abstract class UPDTimeTask extends TimerTask {
    public int way;

    public UPDTimeTask(int way) {
        super();
        this.way = way;
    }
}
