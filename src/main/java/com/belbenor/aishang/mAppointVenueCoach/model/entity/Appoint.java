/*
 * One row of the appointment list: id, order number, state text and type as strings, plus a nested
 * Venue for what was booked. Fields are set from outside and read through getters.
 */
package com.belbenor.aishang.mAppointVenueCoach.model.entity;

/**
 * One venue or coach appointment of the user's list; type_id "0" is a venue, otherwise a coach.
 */
public class Appoint {
    private String id;
    private String onumber;
    /**
     * Separate from Venue.finish; nothing here links or syncs the two.
     */
    private String finish;
    /**
     * Kept as text, so a check must compare with the string "0", not a number.
     */
    private String type_id;
    private Venue venue;

    public String getId() {
        return id;
    }

    public String getOnumber() {
        return onumber;
    }

    public String getFinish() {
        return finish;
    }

    public String getType_id() {
        return type_id;
    }

    public Venue getVenue() {
        return venue;
    }

    /**
     * What was booked: name, date, start time and its state text (e.g. "待付款").
     */
    public static class Venue {
        /**
         * Every field is the raw text as received. vdate and start are not parsed here, so
         * formatting or date arithmetic is up to the caller.
         */
        private String vname;
        private String vdate;
        private String start;
        private String finish;

        public String getVname() {
            return vname;
        }

        public String getVdate() {
            return vdate;
        }

        public String getStart() {
            return start;
        }

        public String getFinish() {
            return finish;
        }
    }
}
