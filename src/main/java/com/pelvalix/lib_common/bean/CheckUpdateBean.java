/*
 * Carries an update check's result in public fields: FileGuid, version, three flags.
 */
package com.pelvalix.lib_common.bean;

import java.io.Serializable;

public class CheckUpdateBean implements Serializable {
    public String FileGuid;
    public boolean IsForceUpdate;
    public boolean IsNeedUpdate;
    public int UpgradeFlag;
    public String Version;
}
