/*
 * Stand-in for LitePal 2.x/3.x (org.litepal.crud.LitePalSupport), which no registry serves: base of the app's
 * stored models. save() inserts the object as a new row of its table (values bound as parameters) and keeps its id.
 */
package org.litepal.crud;

import org.litepal.LitePalDatabase;

public class LitePalSupport {

    private long baseObjId;

    public boolean save() {
        return LitePalDatabase.insert(this) != -1;
    }

    /** Called by the stand-in's database helper; not a LitePal member. */
    public void setBaseObjId(long baseObjId) {
        this.baseObjId = baseObjId;
    }
}
