#!/usr/bin/env python3
"""Writes the stand-in art: one solid shape per placeholder drawable, in colours that tell things
apart and keep text readable; PNGs where code decodes the image as a bitmap.
Run from the project folder: python3 tools/art.py"""
import os, struct, zlib, colorsys, io, zipfile

RES = 'src/main/res/drawable'
NS = 'xmlns:android="http://schemas.android.com/apk/res/android"'

GREEN, RED, BLUE, ORANGE, YELLOW = '#FF1AAD6E', '#FFE8463B', '#FF2D7FF9', '#FFFF9800', '#FFFFC107'
PURPLE, TEAL, PINK, SLATE, GREY = '#FF8E44AD', '#FF00A8A8', '#FFE91E63', '#FF455A64', '#FF9E9E9E'
PICTURE, AVATAR, TEAM = '#FFCFD8DC', '#FFB0BEC5', '#FF90A4AE'   # images not loaded yet


def shape_body(s):
    kind, color = s['kind'], s['color']
    out = '<solid android:color="%s"/>' % color
    if s.get('stroke'):
        out += '<stroke android:width="%s" android:color="%s"/>' % s['stroke']
    if s.get('radius'):
        out += '<corners android:radius="%s"/>' % s['radius']
    if s.get('size'):
        w, h = s['size']
        out += '<size android:width="%s" android:height="%s"/>' % (w, h)
    attr = '' if kind == 'rectangle' else ' android:shape="%s"' % kind
    return attr, out


def shape(kind, color, size=None, radius=None, stroke=None, **states):
    return dict(kind=kind, color=color, size=size, radius=radius, stroke=stroke, states=states)


def rect(color, w=None, h=None, radius=None, stroke=None, **states):
    return shape('rectangle', color, (w, h or w) if w else None, radius, stroke, **states)


def oval(color, d=None, stroke=None, **states):
    return shape('oval', color, (d, d) if d else None, None, stroke, **states)


def write_xml(name, s):
    attr, body = shape_body(s)
    if not s['states']:
        xml = '<shape %s%s>%s</shape>' % (NS, attr, body)
    else:
        items = ''
        for state, other in s['states'].items():
            o = dict(s, **other)
            a, b = shape_body(o)
            items += '\n    <item android:state_%s="true"><shape%s>%s</shape></item>' % (state, a, b)
        items += '\n    <item><shape%s>%s</shape></item>' % (attr, body)
        xml = '<selector %s>%s\n</selector>' % (NS, items)
    with open(os.path.join(RES, name + '.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n' + xml + '\n')


def png(w, h, rgba, round_=True):
    """One solid shape on a clear ground: a circle, or a square with rounded corners."""
    rows = []
    r = w / 2.0
    for y in range(h):
        row = bytearray(b'\0')
        for x in range(w):
            dx, dy = x + 0.5 - r, y + 0.5 - h / 2.0
            if round_:
                inside = dx * dx + dy * dy <= r * r
            else:
                c = w / 8.0
                ex, ey = max(abs(dx) - (r - c), 0), max(abs(dy) - (h / 2.0 - c), 0)
                inside = ex * ex + ey * ey <= c * c
            row += bytes(rgba) if inside else b'\0\0\0\0'
        rows.append(bytes(row))
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows), 9)) + chunk(b'IEND', b''))


def hexrgba(c):
    c = c.lstrip('#')
    return [int(c[i:i + 2], 16) for i in (2, 4, 6, 0)]


ART = {
    # lineup markers (home, away) and a tab's count badge (white text)
    'a_person': oval(RED, '24dp'), 'b_person': oval(BLUE, '24dp'),
    # praise: given / not given
    'agree': oval(RED, '18dp'), 'agree_grey': oval('#FFBDBDBD', '18dp'),
    # standings' expand button: folded / unfolded
    'arrow_down': rect(GREEN, '18dp', radius='3dp'), 'arrow_up': rect(ORANGE, '18dp', radius='3dp'),
    # match events
    'b50': oval(TEAL, '16dp'),
    'goal_normal': oval('#FF212121', '16dp'), 'goal_own': oval(PURPLE, '16dp'),
    'goal_penalties': oval(BLUE, '16dp'), 'goal_penalty_lose': oval(GREY, '16dp'),
    'event_yellow': rect(YELLOW, '12dp', '16dp'), 'event_red': rect(RED, '12dp', '16dp'),
    'event_y2c': rect('#FFFF5722', '12dp', '16dp'),
    'event_green_up': oval(GREEN, '16dp'), 'event_red_down': oval('#FFD81B60', '16dp'),
    # pictures that have not loaded, or have none
    'banner': rect('#FFA1887F'), 'bg_threadinfo_head_view_empyt_pic': rect(PICTURE),
    'chat_graphic_image_bg': rect(PICTURE), 'message_pic_bg': rect(PICTURE), 'noimg': rect(PICTURE),
    'pic_empty': rect(PICTURE), 'show_bg': rect(PICTURE), 'thumbnails_big_bg': rect(PICTURE),
    'icon_item_thumbnails_src_bg': rect(PICTURE), 'hand_cam': rect(PICTURE), 'toolbar_bg': rect(AVATAR),
    'empty_ico': oval(AVATAR, '48dp'), 'empty_ico_small': rect(PICTURE, '24dp'),
    'icon_null': oval(TEAM, '32dp'), 'team_icon_null': oval(TEAM, '32dp'),
    'lib_icon_default_user_head': oval(AVATAR, '40dp'), 'player_default_head': oval(AVATAR, '40dp'),
    'ic_launcher': rect(GREEN, '48dp', radius='8dp'),
    # lineup editor: a player chosen / not chosen
    'battle_player_state_checked': oval(GREEN, '20dp'),
    'battle_player_state_unchecked': oval('#FFFFFFFF', '20dp', stroke=('2dp', GREY)),
    # headers behind dark text
    'bg_sliding_header': rect('#FFDCEDC8'), 'bg_tournament_title': rect('#FFC8E6C9'),
    'tournament_title_bg2': rect('#FFB2DFDB'), 'bg_welcom_default': rect(GREEN),
    # add a picture
    'btn_add_img_normal': rect('#FF90CAF9', '64dp', radius='4dp'),
    # "置顶" tag (white text); a "live" tag with a white icon (dark text)
    'btn_blue_nomal': rect(BLUE, radius='2dp'), 'btn_blue_stroke_pressed2': rect('#FF64B5F6', radius='2dp'),
    'lib_shape_btn_match_video': rect('#FFBBDEFB', radius='2dp'),
    # title buttons
    'btn_menu_normal': rect('#FF607D8B', '20dp', radius='3dp', pressed=dict(color=SLATE)),
    'return_btn_style': rect(SLATE, '20dp', radius='3dp', pressed=dict(color='#FF263238')),
    'return_btn_style3': rect(SLATE, '20dp', radius='3dp', pressed=dict(color='#FF263238')),
    'lib_icon_title_back': rect(SLATE, '20dp', radius='3dp'),
    'icon_search_white': rect(TEAL, '20dp', radius='3dp'), 'lib_icon_share_top': rect(ORANGE, '20dp', radius='3dp'),
    # marks over pictures
    'btn_play_gif': oval(PINK, '28dp'), 'lib_icon_video_playing': oval('#FFE53935', '20dp'),
    'mark_gif': rect('#FF7E57C2', '24dp', '14dp', radius='2dp'),
    # chat bubbles: others' (dark text) by medal, own (white text); the group chat's are dark (light text)
    'chat_other_btn': rect('#FFE3F2FD', radius='6dp'), 'chat_v_btn': rect('#FFFFF3E0', radius='6dp'),
    'chat_v2_other_btn': rect('#FFE8F5E9', radius='6dp'), 'chat_v3_other_btn': rect('#FFF3E5F5', radius='6dp'),
    'chat_v4_other_btn': rect('#FFFFFDE7', radius='6dp'), 'chat_v5_other_btn': rect('#FFFCE4EC', radius='6dp'),
    'chat_self_btn': rect(GREEN, radius='6dp'),
    'coterie_chat_bg': rect('#FFECEFF1'), 'chat_coterie_other_btn': rect('#FF37474F', radius='6dp'),
    'chat_coterie_self_btn': rect('#FF1B5E20', radius='6dp'), 'chat_coterie_item_time_bg': rect('#FF616161', radius='8dp'),
    # custom standings columns: not chosen / chosen
    'custom_standings_item_bg': rect('#FFFFFFFF', radius='4dp', stroke=('1dp', '#FFBDBDBD')),
    'custom_standings_item_selected_bg': rect('#FFE8F5EE', radius='4dp', stroke=('1dp', GREEN)),
    # empty and failed states (above their text)
    'favourite_feed_empty': rect('#FFFFB74D', '72dp', radius='8dp'),
    'icon_empty_goods': rect('#FFBCAAA4', '72dp', radius='8dp'),
    'icon_order_empter': rect('#FFFFAB91', '72dp', radius='8dp'),
    'lib_icon_empty_agree': rect('#FFF48FB1', '72dp', radius='8dp'),
    'lib_icon_empty_at': rect('#FF80DEEA', '72dp', radius='8dp'),
    'lib_icon_empty_comment': rect('#FFFFE082', '72dp', radius='8dp'),
    'lib_icon_empty_my': rect('#FFC5E1A5', '72dp', radius='8dp'),
    'mall_coupon_empty': rect('#FFCE93D8', '72dp', radius='8dp'),
    'mall_search_no_data_icon': rect('#FF9FA8DA', '72dp', radius='8dp'),
    'no_network': rect('#FFEF9A9A', '72dp', radius='8dp'),
    'shoppingcar_empty': rect('#FFFFCC80', '72dp', radius='8dp'),
    'followed_empty_bg': rect('#FFB3E5FC', '160dp', '100dp', radius='8dp'),
    'follower_empty_bg': rect('#FFA5D6A7', '160dp', '100dp', radius='8dp'),
    # small marks beside text
    'feed_count_mark': rect('#FF8E8E93', '15dp', '10dp', radius='2dp'),
    'feed_external_ins': oval('#FFC13584', '16dp'), 'feed_external_twitter': oval('#FF1DA1F2', '16dp'),
    'feed_external_weibo': oval('#FFE6162D', '16dp'),
    'icon_search_img1': rect('#FF42A5F5', '16dp', radius='2dp'), 'icon_search_video1': rect('#FFEF5350', '16dp', radius='2dp'),
    'icon_video_pressed': rect('#FFEF5350', '21dp', '11dp', radius='2dp'),
    'lib_icon_score_pressed': oval(RED, '15dp'), 'living': oval('#FFE53935', '10dp'),
    'mall_commodity_status_order': rect(ORANGE, '36dp', '16dp', radius='2dp'),
    'thread_order_choose_seleted': oval(GREEN, '12dp'),
    'video_play_icon_white': rect('#FFFFFFFF', '7dp', '8dp'),
    'top_title_arrow_down': rect(GREY, '10dp'), 'top_title_arrow_up': rect(GREEN, '10dp'),
    'sort_up': rect(ORANGE, '6dp', '12dp'), 'sort_down': rect(BLUE, '6dp', '12dp'),
    # gender: choices not taken / taken, and marks
    'female_normal': oval('#FFF8BBD0', '20dp'), 'female_pressed': oval(PINK, '20dp'),
    'male_normal': oval('#FFBBDEFB', '20dp'), 'male_pressed': oval('#FF1E88E5', '20dp'),
    'gender_female': oval(PINK, '16dp'), 'gender_male': oval('#FF1E88E5', '16dp'),
    'mark_female': oval(PINK, '14dp'), 'mark_male': oval('#FF1E88E5', '14dp'),
    # follow buttons: white marks on the green button, grey and green ones on the light one
    'icon_fellow_white': rect('#FFFFFFFF', '15dp', radius='2dp'), 'icon_fellowed_white': oval('#FFFFFFFF', '15dp'),
    'icon_fellow_each_white': rect('#FFFFF59D', '15dp', radius='7dp'),
    'icon_fellow_green': rect(GREEN, '15dp', radius='2dp'), 'icon_fellowed_gray': oval(GREY, '15dp'),
    'icon_fellow_each_gray': rect('#FF757575', '15dp', radius='7dp'),
    # options behind dark or green text: chosen / open / not to be had
    'icon_alarm_selected': rect('#FFE8F5EE', radius='4dp', stroke=('1dp', GREEN)),
    'icon_goods_selected': rect('#FFE8F5EE', radius='4dp', stroke=('1dp', GREEN)),
    'shape_border_gray_bg_gray_yes': rect('#FFFFFFFF', radius='4dp', stroke=('1dp', '#FFBDBDBD')),
    'shape_border_gray_bg_gray_no': rect('#FFF5F5F5', radius='4dp', stroke=('1dp', '#FFE0E0E0')),
    'shape_feed_news_follow_focus': rect('#FFF2F2F2', radius='4dp', stroke=('1dp', '#FFCCCCCC')),
    'shape_feed_news_follow_unfocus': rect('#FFFFFFFF', radius='4dp', stroke=('1dp', GREEN)),
    # chat input: emoji / keyboard
    'icon_expression': oval(YELLOW, '24dp'), 'icon_keyboard': rect('#FF607D8B', '24dp', '18dp', radius='3dp'),
    # orders and ranks
    'icon_order_finich': oval(GREEN, '48dp'),
    'icon_ranking_1': oval('#FFFFC107', '24dp'), 'icon_ranking_2': oval('#FFB0BEC5', '24dp'),
    'icon_ranking_3': oval('#FFCD7F32', '24dp'), 'icon_rangking_empty': oval('#FFEEEEEE', '24dp'),
    # buttons: sign-in and the like, enabled / not; the comment count
    'lib_selector_btn3_bg': rect(GREEN, radius='4dp', pressed=dict(color='#FF14885A')),
    'lib_selector_btn3_bg2': rect('#FFCCCCCC', radius='4dp'),
    'lib_selector_btn5_bg': rect('#FFFFFFFF', radius='4dp', stroke=('1dp', GREEN), pressed=dict(color='#FFE8F5EE')),
    'selector_green_border_white_bg': rect('#FFFFFFFF', radius='4dp', stroke=('1dp', GREEN), pressed=dict(color='#FFE8F5EE')),
    'selector_shoppingcar_delete': rect(RED, pressed=dict(color='#FFC62828')),
    'selector_shoppingcar_sellet': rect(ORANGE, pressed=dict(color='#FFE65100')),
    # rows that can be tapped
    'lib_selector_item1_bg': rect('#FFFFFFFF', pressed=dict(color='#FFEEEEEE')),
    'lib_selector_item2_bg': rect('#FFF7F7F7', pressed=dict(color='#FFE0E0E0')),
    'lib_selector_item3_bg': rect('#FFFFFFFF', pressed=dict(color='#FFEEEEEE')),
    'selector_bg_list': rect('#FFFFFFFF', pressed=dict(color='#FFEEEEEE')),
    'selector_commodity_bg': rect('#FFFFFFFF', pressed=dict(color='#FFEEEEEE')),
    'selector_mall_home_item_click': rect('#FFFFFFFF', pressed=dict(color='#FFEEEEEE')),
    # the centre tab: its ground, a team not set (normal / pressed), a team (normal / selected)
    'main_tab_center': oval(GREEN, '48dp'),
    'tab_center_notset_normal': oval('#FFE0E0E0', '32dp'), 'tab_center_notset_pressed': oval('#FFFFD54F', '32dp'),
    'tab_center_normal': oval(TEAM, '32dp'), 'tab_center_selected': oval(ORANGE, '32dp'),
    # subscriptions: add, not followed, followed
    'subscription_add': oval(GREEN, '48dp'), 'subscription_item_circle_bg': oval('#FFEEEEEE', '48dp'),
    'subscription_item_circle_bg1': oval('#FFA5D6A7', '48dp'),
    # lines
    'tab_line_bg': rect('#FFDDDDDD', '1dp', '16dp'), 'team_player_line_divider': rect('#FFE5E5E5', '1dp', '1dp'),
    # video controls: playing / stopped, locked / open
    'video_play': oval(GREEN, '32dp'), 'video_stop': rect('#FFE53935', '28dp', radius='3dp'),
    'video_locked': rect(ORANGE, '24dp', radius='3dp'), 'video_unlock': rect('#FFE0E0E0', '24dp', radius='3dp'),
    'pictures_selected': oval(GREEN, '22dp'), 'pictures_unselected': oval('#FFFFFFFF', '22dp', stroke=('2dp', GREY)),
}
# the 48 team colours of the lineup (and three ranks), light enough for dark numbers
for i in range(1, 49):
    r, g, b = colorsys.hls_to_rgb((i - 1) * 7 % 48 / 48.0, 0.68, 0.75)
    ART['t%d' % i] = oval('#FF%02X%02X%02X' % (int(r * 255), int(g * 255), int(b * 255)), '24dp')

if __name__ == '__main__':
    for name, s in sorted(ART.items()):
        write_xml(name, s)
    # bitmaps the code decodes
    for name, (size, color, round_) in {'battle_element_normal': (32, '#FF78909C', True),
                                       'battle_element_checked': (32, '#FFFF9800', True),
                                       'share_icon_little': (64, GREEN, False)}.items():
        with open(os.path.join(RES, name + '.png'), 'wb') as f:
            f.write(png(size, size, hexrgba(color), round_))
    # the default emoji: its package keeps info.json beside one picture
    path = 'src/main/assets/emoji.zip'
    with zipfile.ZipFile(path) as z:
        info = z.read('info.json')
    buf = io.BytesIO()
    with zipfile.ZipFile(buf, 'w', zipfile.ZIP_DEFLATED) as z:
        z.writestr('info.json', info)
        z.writestr('smile.png', png(32, 32, hexrgba(YELLOW)))
    open(path, 'wb').write(buf.getvalue())
    print(len(ART), 'drawables')
