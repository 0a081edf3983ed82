// Stand-in for the storage SDK's regions.
package com.amazonaws.regions;

public enum Regions {
    AP_NORTHEAST_1
}
