package com.evlazo.thestreamapp.models;

/**
 * An item of all offers, in the shape of a deal of the day.
 */
public class AllOffersList extends DotdList {
}
