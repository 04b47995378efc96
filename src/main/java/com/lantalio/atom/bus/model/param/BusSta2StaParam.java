/*
 * Parameters for a station-to-station query, with sort, paging and filter fields, and a typed
 * clone.
 */
package com.lantalio.atom.bus.model.param;

import com.lantalio.patch.model.param.BaseParam;

public class BusSta2StaParam extends BaseParam implements Cloneable {

    public String dep;
    public String arr;
    public String depDate;
    public int sort;
    public int pageIndex;
    public String fDepTimeRange;
    public String fDeptStation;

    @Override
    public BusSta2StaParam clone() {
        try {
            // Field-by-field copy through Object.clone; the fields declared here are ints or
            // Strings.
            return (BusSta2StaParam) super.clone();
        } catch (CloneNotSupportedException e) {
            // Unreachable because the class implements Cloneable; wrapping keeps the override free
            // of the checked exception.
            throw new AssertionError(e);
        }
    }
}
