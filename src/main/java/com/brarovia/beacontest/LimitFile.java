/*
 * Pairs a limit file's name with its date, for the rows shown by LimitFileNameAdapter.
 */
package com.brarovia.beacontest;

import java.util.Date;

public class LimitFile
{
    public String name;
    public Date dateCreated;

    public LimitFile( String name, Date dateCreated)
    {
        this.name = name;
        this.dateCreated = dateCreated;
    }
}
