/*
 * Plain holder of public fields; webLivingFlag stays false and type_id 0 until set, and the time
 * fields remain unparsed strings.
 */
package com.ralvador.lottery.model;

public class ProgramModel {
    public boolean webLivingFlag;
    public int type_id;
    public String type;
    public String program_name;
    public String time_utc;
    public String end_utc;
    public String program_summary;
    public String status;
    public String start_play;
    public String program_logo;
    public String program_background;
}
