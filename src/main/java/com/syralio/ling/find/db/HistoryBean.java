/*
 * Maps one row of the history_bean table for the afinal SQLite layer, keyed by the _id column and
 * carrying one text value as historyContent.
 */
package com.syralio.ling.find.db;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "history_bean")
public class HistoryBean {
    @Id(column = "_id")
    private int _id;
    private String historyContent;

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getHistoryContent() {
        return historyContent;
    }

    public void setHistoryContent(String historyContent) {
        this.historyContent = historyContent;
    }
}
