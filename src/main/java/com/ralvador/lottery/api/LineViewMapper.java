package com.ralvador.lottery.api;

import com.ralvador.lottery.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 球员位置 (position_x + position_y, 如 "GKC", "DLC", "AMR") 到阵容图视图的对应,
 * 视图在 lineup_host_layout / lineup_visting_layout 中.
 * position_x: GK 门将, D 后卫, DM 后腰, M 中场, AM 前腰, F 前锋; position_y: L, LC, C, RC, R.
 */
public class LineViewMapper {

    public Map<String, LineViewIds> buildHomeLines() {
        Map<String, LineViewIds> lines = new HashMap<>();
        lines.put("GKC", new LineViewIds(R.id.lineup_host_gk_c_image, R.id.lineup_host_gk_c_number, R.id.lineup_host_gk_c_name, R.id.lineup_host_gk_c_mark));
        lines.put("DL", new LineViewIds(R.id.lineup_host_d_l_image, R.id.lineup_host_d_l_number, R.id.lineup_host_d_l_name, R.id.lineup_host_d_l_mark));
        lines.put("DLC", new LineViewIds(R.id.lineup_host_d_lc_image, R.id.lineup_host_d_lc_number, R.id.lineup_host_d_lc_name, R.id.lineup_host_d_lc_mark));
        lines.put("DC", new LineViewIds(R.id.lineup_host_d_c_image, R.id.lineup_host_d_c_number, R.id.lineup_host_d_c_name, R.id.lineup_host_d_c_mark));
        lines.put("DRC", new LineViewIds(R.id.lineup_host_d_rc_image, R.id.lineup_host_d_rc_number, R.id.lineup_host_d_rc_name, R.id.lineup_host_d_rc_mark));
        lines.put("DR", new LineViewIds(R.id.lineup_host_d_r_image, R.id.lineup_host_d_r_number, R.id.lineup_host_d_r_name, R.id.lineup_host_d_r_mark));
        lines.put("DML", new LineViewIds(R.id.lineup_host_dm_l_image, R.id.lineup_host_dm_l_number, R.id.lineup_host_dm_l_name, R.id.lineup_host_dm_l_mark));
        lines.put("DMLC", new LineViewIds(R.id.lineup_host_dm_lc_image, R.id.lineup_host_dm_lc_number, R.id.lineup_host_dm_lc_name, R.id.lineup_host_dm_lc_mark));
        lines.put("DMC", new LineViewIds(R.id.lineup_host_dm_c_image, R.id.lineup_host_dm_c_number, R.id.lineup_host_dm_c_name, R.id.lineup_host_dm_c_mark));
        lines.put("DMRC", new LineViewIds(R.id.lineup_host_dm_rc_image, R.id.lineup_host_dm_rc_number, R.id.lineup_host_dm_rc_name, R.id.lineup_host_dm_rc_mark));
        lines.put("DMR", new LineViewIds(R.id.lineup_host_dm_r_image, R.id.lineup_host_dm_r_number, R.id.lineup_host_dm_r_name, R.id.lineup_host_dm_r_mark));
        lines.put("ML", new LineViewIds(R.id.lineup_host_m_l_image, R.id.lineup_host_m_l_number, R.id.lineup_host_m_l_name, R.id.lineup_host_m_l_mark));
        lines.put("MLC", new LineViewIds(R.id.lineup_host_m_lc_image, R.id.lineup_host_m_lc_number, R.id.lineup_host_m_lc_name, R.id.lineup_host_m_lc_mark));
        lines.put("MC", new LineViewIds(R.id.lineup_host_m_c_image, R.id.lineup_host_m_c_number, R.id.lineup_host_m_c_name, R.id.lineup_host_m_c_mark));
        lines.put("MRC", new LineViewIds(R.id.lineup_host_m_rc_image, R.id.lineup_host_m_rc_number, R.id.lineup_host_m_rc_name, R.id.lineup_host_m_rc_mark));
        lines.put("MR", new LineViewIds(R.id.lineup_host_m_r_image, R.id.lineup_host_m_r_number, R.id.lineup_host_m_r_name, R.id.lineup_host_m_r_mark));
        lines.put("AML", new LineViewIds(R.id.lineup_host_am_l_image, R.id.lineup_host_am_l_number, R.id.lineup_host_am_l_name, R.id.lineup_host_am_l_mark));
        lines.put("AMLC", new LineViewIds(R.id.lineup_host_am_lc_image, R.id.lineup_host_am_lc_number, R.id.lineup_host_am_lc_name, R.id.lineup_host_am_lc_mark));
        lines.put("AMC", new LineViewIds(R.id.lineup_host_am_c_image, R.id.lineup_host_am_c_number, R.id.lineup_host_am_c_name, R.id.lineup_host_am_c_mark));
        lines.put("AMRC", new LineViewIds(R.id.lineup_host_am_rc_image, R.id.lineup_host_am_rc_number, R.id.lineup_host_am_rc_name, R.id.lineup_host_am_rc_mark));
        lines.put("AMR", new LineViewIds(R.id.lineup_host_am_r_image, R.id.lineup_host_am_r_number, R.id.lineup_host_am_r_name, R.id.lineup_host_am_r_mark));
        lines.put("FL", new LineViewIds(R.id.lineup_host_f_l_image, R.id.lineup_host_f_l_number, R.id.lineup_host_f_l_name, R.id.lineup_host_f_l_mark));
        lines.put("FLC", new LineViewIds(R.id.lineup_host_f_lc_image, R.id.lineup_host_f_lc_number, R.id.lineup_host_f_lc_name, R.id.lineup_host_f_lc_mark));
        lines.put("FC", new LineViewIds(R.id.lineup_host_f_c_image, R.id.lineup_host_f_c_number, R.id.lineup_host_f_c_name, R.id.lineup_host_f_c_mark));
        lines.put("FRC", new LineViewIds(R.id.lineup_host_f_rc_image, R.id.lineup_host_f_rc_number, R.id.lineup_host_f_rc_name, R.id.lineup_host_f_rc_mark));
        lines.put("FR", new LineViewIds(R.id.lineup_host_f_r_image, R.id.lineup_host_f_r_number, R.id.lineup_host_f_r_name, R.id.lineup_host_f_r_mark));
        return lines;
    }

    public Map<String, LineViewIds> buildAwayLines() {
        Map<String, LineViewIds> lines = new HashMap<>();
        lines.put("GKC", new LineViewIds(R.id.lineup_visting_gk_c_image, R.id.lineup_visting_gk_c_number, R.id.lineup_visting_gk_c_name, R.id.lineup_visting_gk_c_mark));
        lines.put("DL", new LineViewIds(R.id.lineup_visting_d_l_image, R.id.lineup_visting_d_l_number, R.id.lineup_visting_d_l_name, R.id.lineup_visting_d_l_mark));
        lines.put("DLC", new LineViewIds(R.id.lineup_visting_d_lc_image, R.id.lineup_visting_d_lc_number, R.id.lineup_visting_d_lc_name, R.id.lineup_visting_d_lc_mark));
        lines.put("DC", new LineViewIds(R.id.lineup_visting_d_c_image, R.id.lineup_visting_d_c_number, R.id.lineup_visting_d_c_name, R.id.lineup_visting_d_c_mark));
        lines.put("DRC", new LineViewIds(R.id.lineup_visting_d_rc_image, R.id.lineup_visting_d_rc_number, R.id.lineup_visting_d_rc_name, R.id.lineup_visting_d_rc_mark));
        lines.put("DR", new LineViewIds(R.id.lineup_visting_d_r_image, R.id.lineup_visting_d_r_number, R.id.lineup_visting_d_r_name, R.id.lineup_visting_d_r_mark));
        lines.put("DML", new LineViewIds(R.id.lineup_visting_dm_l_image, R.id.lineup_visting_dm_l_number, R.id.lineup_visting_dm_l_name, R.id.lineup_visting_dm_l_mark));
        lines.put("DMLC", new LineViewIds(R.id.lineup_visting_dm_lc_image, R.id.lineup_visting_dm_lc_number, R.id.lineup_visting_dm_lc_name, R.id.lineup_visting_dm_lc_mark));
        lines.put("DMC", new LineViewIds(R.id.lineup_visting_dm_c_image, R.id.lineup_visting_dm_c_number, R.id.lineup_visting_dm_c_name, R.id.lineup_visting_dm_c_mark));
        lines.put("DMRC", new LineViewIds(R.id.lineup_visting_dm_rc_image, R.id.lineup_visting_dm_rc_number, R.id.lineup_visting_dm_rc_name, R.id.lineup_visting_dm_rc_mark));
        lines.put("DMR", new LineViewIds(R.id.lineup_visting_dm_r_image, R.id.lineup_visting_dm_r_number, R.id.lineup_visting_dm_r_name, R.id.lineup_visting_dm_r_mark));
        lines.put("ML", new LineViewIds(R.id.lineup_visting_m_l_image, R.id.lineup_visting_m_l_number, R.id.lineup_visting_m_l_name, R.id.lineup_visting_m_l_mark));
        lines.put("MLC", new LineViewIds(R.id.lineup_visting_m_lc_image, R.id.lineup_visting_m_lc_number, R.id.lineup_visting_m_lc_name, R.id.lineup_visting_m_lc_mark));
        lines.put("MC", new LineViewIds(R.id.lineup_visting_m_c_image, R.id.lineup_visting_m_c_number, R.id.lineup_visting_m_c_name, R.id.lineup_visting_m_c_mark));
        lines.put("MRC", new LineViewIds(R.id.lineup_visting_m_rc_image, R.id.lineup_visting_m_rc_number, R.id.lineup_visting_m_rc_name, R.id.lineup_visting_m_rc_mark));
        lines.put("MR", new LineViewIds(R.id.lineup_visting_m_r_image, R.id.lineup_visting_m_r_number, R.id.lineup_visting_m_r_name, R.id.lineup_visting_m_r_mark));
        lines.put("AML", new LineViewIds(R.id.lineup_visting_am_l_image, R.id.lineup_visting_am_l_number, R.id.lineup_visting_am_l_name, R.id.lineup_visting_am_l_mark));
        lines.put("AMLC", new LineViewIds(R.id.lineup_visting_am_lc_image, R.id.lineup_visting_am_lc_number, R.id.lineup_visting_am_lc_name, R.id.lineup_visting_am_lc_mark));
        lines.put("AMC", new LineViewIds(R.id.lineup_visting_am_c_image, R.id.lineup_visting_am_c_number, R.id.lineup_visting_am_c_name, R.id.lineup_visting_am_c_mark));
        lines.put("AMRC", new LineViewIds(R.id.lineup_visting_am_rc_image, R.id.lineup_visting_am_rc_number, R.id.lineup_visting_am_rc_name, R.id.lineup_visting_am_rc_mark));
        lines.put("AMR", new LineViewIds(R.id.lineup_visting_am_r_image, R.id.lineup_visting_am_r_number, R.id.lineup_visting_am_r_name, R.id.lineup_visting_am_r_mark));
        lines.put("FL", new LineViewIds(R.id.lineup_visting_f_l_image, R.id.lineup_visting_f_l_number, R.id.lineup_visting_f_l_name, R.id.lineup_visting_f_l_mark));
        lines.put("FLC", new LineViewIds(R.id.lineup_visting_f_lc_image, R.id.lineup_visting_f_lc_number, R.id.lineup_visting_f_lc_name, R.id.lineup_visting_f_lc_mark));
        lines.put("FC", new LineViewIds(R.id.lineup_visting_f_c_image, R.id.lineup_visting_f_c_number, R.id.lineup_visting_f_c_name, R.id.lineup_visting_f_c_mark));
        lines.put("FRC", new LineViewIds(R.id.lineup_visting_f_rc_image, R.id.lineup_visting_f_rc_number, R.id.lineup_visting_f_rc_name, R.id.lineup_visting_f_rc_mark));
        lines.put("FR", new LineViewIds(R.id.lineup_visting_f_r_image, R.id.lineup_visting_f_r_number, R.id.lineup_visting_f_r_name, R.id.lineup_visting_f_r_mark));
        return lines;
    }
}
