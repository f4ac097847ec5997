/*
 * Maps drawable names to int ids, held as public static fields of a final class that cannot be
 * instantiated. Other code names an image by field, such as R$drawable.back, instead of writing
 * the number. The class has no methods and no logic, and its only state is these ints, which all
 * readers share. Values rise down the list from 0x7f080077 to 0x7f080324, and all start with
 * 0x7f08. The names form families: plain and dark variants, numbered series, per-language sets and
 * parallel film icon groups. Callers that build a name or pick a sibling field rely on those
 * families lining up exactly.
 */
package com.elsadex.x_half;

/**
 * Final, with only static fields and no methods, so every lookup is a plain static field read. The
 * first read of any field initializes the class, which assigns every value in this list at that
 * moment.
 */
public final class R$drawable {
  /**
   * The fields are public static but not final, so none is a compile-time constant. Java rejects
   * them as switch case labels and as annotation element values, so code that branches on an id
   * needs if chains or a map. Any class can also assign a new value, and each later reader in the
   * same class loader then sees it, because the field belongs to the class and not to an instance.
   */
  public static int ablum = 0x7f080077;

  /**
   * activity_record has no number and sits beside activity_record_small and black_activity_record.
   * The numbered run from 01 to 06 pairs each index with a _black suffix twin. So the dark form of
   * activity_record_03 is activity_record_03_black (0x7f08007e), not black_activity_record_03, for
   * which no field exists.
   */
  public static int activity_record = 0x7f080078;

  public static int activity_record_01 = 0x7f080079;

  public static int activity_record_01_black = 0x7f08007a;

  public static int activity_record_02 = 0x7f08007b;

  public static int activity_record_02_black = 0x7f08007c;

  public static int activity_record_03 = 0x7f08007d;

  public static int activity_record_03_black = 0x7f08007e;

  public static int activity_record_04 = 0x7f08007f;

  public static int activity_record_04_black = 0x7f080080;

  public static int activity_record_05 = 0x7f080081;

  public static int activity_record_05_black = 0x7f080082;

  public static int activity_record_06 = 0x7f080083;

  public static int activity_record_06_black = 0x7f080084;

  public static int activity_record_small = 0x7f080085;

  public static int album_description = 0x7f080086;

  public static int album_ellipse_42 = 0x7f080087;

  public static int album_film = 0x7f080088;

  public static int album_film_dark = 0x7f080089;

  public static int album_film_header_1 = 0x7f08008a;

  /**
   * Ids are not consecutive across the list: album_film_header_1 is 0x7f08008a and back is
   * 0x7f08008d, a step of 3. Even runs that look regular can break, so always take an id from its
   * named field rather than by adding an offset to a neighbour.
   */
  public static int back = 0x7f08008d;

  public static int back_two = 0x7f08008e;

  public static int badge_large = 0x7f08008f;

  /**
   * The black_ prefix marks the counterpart of an unprefixed name, as black_back (0x7f080093)
   * pairs with back (0x7f08008d). Code that picks a theme by prepending black_ works only where
   * such a twin is declared. album_film has none here; its dark form is the suffixed
   * album_film_dark, and the camera_usage and icn_film families have no black_ forms at all.
   */
  public static int black_activity_record = 0x7f080090;

  public static int black_activity_record_small = 0x7f080091;

  public static int black_album_description = 0x7f080092;

  public static int black_back = 0x7f080093;

  public static int black_back_two = 0x7f080094;

  public static int black_badge_large = 0x7f080095;

  public static int black_blank_check_box = 0x7f080096;

  public static int black_bluetooth_disabled = 0x7f080097;

  public static int black_bluetooth_enabled = 0x7f080098;

  public static int black_bluetooth_permission = 0x7f080099;

  public static int black_bottom = 0x7f08009a;

  public static int black_camera = 0x7f08009b;

  public static int black_camera_connection = 0x7f08009c;

  /**
   * black_camera_no_equipment has no unprefixed twin. Its matching light name is
   * white_camera_no_equipment, so stripping the black_ prefix from it gives a name with no field.
   */
  public static int black_camera_no_equipment = 0x7f08009d;

  public static int black_check = 0x7f08009e;

  public static int black_checked_box_default = 0x7f08009f;

  public static int black_close_position = 0x7f0800a0;

  public static int black_dynamic_record = 0x7f0800a1;

  public static int black_empty_star = 0x7f0800a2;

  public static int black_error_delete_image = 0x7f0800a3;

  public static int black_error_image = 0x7f0800a4;

  public static int black_film_camera_mode = 0x7f0800a5;

  public static int black_fork = 0x7f0800a6;

  public static int black_full_star = 0x7f0800a7;

  public static int black_fw_camera = 0x7f0800a8;

  public static int black_fw_cloud = 0x7f0800a9;

  public static int black_fw_update_camera = 0x7f0800aa;

  public static int black_gallery_notes = 0x7f0800ab;

  public static int black_get_camera = 0x7f0800ac;

  public static int black_green_dot = 0x7f0800ad;

  public static int black_icn_camera = 0x7f0800ae;

  public static int black_icn_check_large = 0x7f0800af;

  public static int black_icn_close_large1 = 0x7f0800b0;

  public static int black_icn_four = 0x7f0800b1;

  public static int black_icn_mini_black = 0x7f0800b2;

  public static int black_icn_mini_gray = 0x7f0800b3;

  public static int black_icn_mini_middle = 0x7f0800b4;

  public static int black_icn_nav = 0x7f0800b5;

  public static int black_icn_othercases_2in1 = 0x7f0800b6;

  public static int black_icn_othercasesget = 0x7f0800b7;

  public static int black_icn_three = 0x7f0800b8;

  public static int black_icn_upload_logo = 0x7f0800b9;

  public static int black_icn_upload_phone = 0x7f0800ba;

  public static int black_icn_uplpad_cancel_button = 0x7f0800bb;

  /**
   * The black_image_frame set covers five styles (emboss, gray, instax, silver, white), each in
   * 2in1 and single only. The unprefixed image_frame set also has single_square forms. A
   * dark-theme request for a square frame therefore has no black_ field to map to and must be
   * handled apart.
   */
  public static int black_image_frame_emboss_2in1 = 0x7f0800bc;

  public static int black_image_frame_emboss_single = 0x7f0800bd;

  public static int black_image_frame_gray_2in1 = 0x7f0800be;

  public static int black_image_frame_gray_single = 0x7f0800bf;

  public static int black_image_frame_instax_2in1 = 0x7f0800c0;

  public static int black_image_frame_instax_single = 0x7f0800c1;

  public static int black_image_frame_silver_2in1 = 0x7f0800c2;

  public static int black_image_frame_silver_single = 0x7f0800c3;

  public static int black_image_frame_white_2in1 = 0x7f0800c4;

  public static int black_image_frame_white_single = 0x7f0800c5;

  public static int black_image_photo = 0x7f0800c6;

  public static int black_img_13 = 0x7f0800c7;

  public static int black_left_arrow = 0x7f0800c8;

  public static int black_left_small_arrow = 0x7f0800c9;

  public static int black_load = 0x7f0800ca;

  public static int black_location_permission = 0x7f0800cb;

  public static int black_menu = 0x7f0800cc;

  public static int black_more = 0x7f0800cd;

  public static int black_nearby = 0x7f0800ce;

  public static int black_next_onclik = 0x7f0800cf;

  public static int black_nextt = 0x7f0800d0;

  public static int black_nextto = 0x7f0800d1;

  public static int black_no_permission_position = 0x7f0800d2;

  public static int black_notification_permission = 0x7f0800d3;

  /**
   * The five black_null_*_album fields match the five null_*_album fields one for one:
   * contact_sheet, film, roll, single and two_and_one. Either set can be indexed by the same album
   * kind with only the prefix changing.
   */
  public static int black_null_contact_sheet_album = 0x7f0800d4;

  public static int black_null_film_album = 0x7f0800d5;

  public static int black_null_roll_album = 0x7f0800d6;

  public static int black_null_single_album = 0x7f0800d7;

  public static int black_null_two_and_one_album = 0x7f0800d8;

  public static int black_one = 0x7f0800d9;

  public static int black_open = 0x7f0800da;

  public static int black_open_position = 0x7f0800db;

  public static int black_openn = 0x7f0800dc;

  public static int black_outdoor_scene = 0x7f0800dd;

  public static int black_permission_photo = 0x7f0800de;

  public static int black_phone = 0x7f0800df;

  public static int black_photo_permission = 0x7f0800e0;

  public static int black_portraits_descriptions = 0x7f0800e1;

  public static int black_right_arrow = 0x7f0800e2;

  public static int black_right_small_arrow = 0x7f0800e3;

  public static int black_sending_animaton = 0x7f0800e4;

  public static int black_synchronization_of_location_information = 0x7f0800e5;

  public static int black_the_earth = 0x7f0800e6;

  public static int black_tow_in_one_synthesis = 0x7f0800e7;

  public static int black_two = 0x7f0800e8;

  public static int black_up = 0x7f0800e9;

  public static int black_update_camera = 0x7f0800ea;

  public static int black_update_cloud = 0x7f0800eb;

  public static int black_update_phone = 0x7f0800ec;

  public static int black_update_three = 0x7f0800ed;

  public static int black_welcome_page_camera = 0x7f0800ee;

  public static int black_white = 0x7f0800ef;

  public static int black_wifi_permission = 0x7f0800f0;

  /**
   * black_x_half (0x7f0800f1), x_half (0x7f080324) and w_x_half (0x7f08031e) are three separate
   * ids. None stands in for another, and only the first two follow the black_ prefix pairing.
   */
  public static int black_x_half = 0x7f0800f1;

  public static int blank_check_box = 0x7f0800f2;

  public static int bluetooth_disabled = 0x7f0800f3;

  public static int bluetooth_enabled = 0x7f0800f4;

  public static int bluetooth_permission = 0x7f0800f5;

  public static int bottom = 0x7f0800f6;

  /**
   * camera has black_camera and white_camera forms but no _no_equipment companion of its own.
   * camera_connection pairs only with black_camera_connection.
   */
  public static int camera = 0x7f0800ff;

  public static int camera_connection = 0x7f080100;

  /**
   * Twelve numbered steps each come in a _black and a _light form, with the number zero-padded to
   * two digits. So step 7 is camera_usage_07_black (0x7f08010d) or camera_usage_07_light
   * (0x7f08010e). A name built from the bare integer, camera_usage_7_black, has no field. Unlike
   * the black_ prefix family, this one names its light side explicitly.
   */
  public static int camera_usage_01_black = 0x7f080101;

  public static int camera_usage_01_light = 0x7f080102;

  public static int camera_usage_02_black = 0x7f080103;

  public static int camera_usage_02_light = 0x7f080104;

  public static int camera_usage_03_black = 0x7f080105;

  public static int camera_usage_03_light = 0x7f080106;

  public static int camera_usage_04_black = 0x7f080107;

  public static int camera_usage_04_light = 0x7f080108;

  public static int camera_usage_05_black = 0x7f080109;

  public static int camera_usage_05_light = 0x7f08010a;

  public static int camera_usage_06_black = 0x7f08010b;

  public static int camera_usage_06_light = 0x7f08010c;

  public static int camera_usage_07_black = 0x7f08010d;

  public static int camera_usage_07_light = 0x7f08010e;

  public static int camera_usage_08_black = 0x7f08010f;

  public static int camera_usage_08_light = 0x7f080110;

  public static int camera_usage_09_black = 0x7f080111;

  public static int camera_usage_09_light = 0x7f080112;

  public static int camera_usage_10_black = 0x7f080113;

  public static int camera_usage_10_light = 0x7f080114;

  public static int camera_usage_11_black = 0x7f080115;

  public static int camera_usage_11_light = 0x7f080116;

  public static int camera_usage_12_black = 0x7f080117;

  public static int camera_usage_12_light = 0x7f080118;

  public static int check = 0x7f080119;

  /**
   * check_passkey_light and check_passkey_cancel_light are declared only with a _light suffix. No
   * _dark or black_ variant of either appears in this class, so a theme switch has no sibling to
   * choose.
   */
  public static int check_passkey_cancel_light = 0x7f08011a;

  public static int check_passkey_light = 0x7f08011b;

  public static int checked_box = 0x7f08011c;

  public static int checked_box_default = 0x7f08011d;

  public static int close_position = 0x7f08011e;

  public static int comp_single01_1 = 0x7f080132;

  public static int dynamic_record = 0x7f08013a;

  public static int empty_star = 0x7f08013b;

  public static int error_delete_image = 0x7f08013c;

  public static int error_image = 0x7f08013d;

  public static int film = 0x7f08018f;

  public static int film_camera_mode = 0x7f080190;

  public static int film_space = 0x7f080191;

  public static int fork = 0x7f080192;

  public static int full_star = 0x7f080193;

  public static int fw_camera = 0x7f080194;

  public static int fw_cloud = 0x7f080195;

  public static int fw_update_camera = 0x7f080196;

  public static int gallery_notes = 0x7f080197;

  public static int get_camera = 0x7f080198;

  /**
   * Twelve badge images use language suffixes de, es, fr, id, it, ja, ko, ru, th, tr, us and zh.
   * These codes do not match those of the menu_bluetooth and menu_kinai sets, which use kr, en and
   * cn or ch. A single locale code cannot pick both: Korean is badge_ko but menu_bluetooth_kr.
   */
  public static int google_play_badge_de = 0x7f080199;

  public static int google_play_badge_es = 0x7f08019a;

  public static int google_play_badge_fr = 0x7f08019b;

  public static int google_play_badge_id = 0x7f08019c;

  public static int google_play_badge_it = 0x7f08019d;

  public static int google_play_badge_ja = 0x7f08019e;

  public static int google_play_badge_ko = 0x7f08019f;

  public static int google_play_badge_ru = 0x7f0801a0;

  public static int google_play_badge_th = 0x7f0801a1;

  public static int google_play_badge_tr = 0x7f0801a2;

  public static int google_play_badge_us = 0x7f0801a3;

  public static int google_play_badge_zh = 0x7f0801a4;

  public static int green_dot = 0x7f0801a7;

  public static int ic_film_broken = 0x7f0801b1;

  public static int ic_film_space = 0x7f0801b2;

  public static int ic_film_space_dark = 0x7f0801b3;

  /**
   * The two launcher layers are separate ids, 0x7f0801b5 and 0x7f0801b6, with no dark or black_
   * variants here.
   */
  public static int ic_launcher_background = 0x7f0801b5;

  public static int ic_launcher_foreground = 0x7f0801b6;

  public static int icn_alert = 0x7f0801bf;

  public static int icn_broken_film = 0x7f0801c0;

  public static int icn_camera = 0x7f0801c1;

  public static int icn_check_large = 0x7f0801c2;

  public static int icn_check_large_white = 0x7f0801c3;

  public static int icn_close_large1 = 0x7f0801c4;

  public static int icn_connect_screen = 0x7f0801c5;

  public static int icn_download = 0x7f0801c6;

  public static int icn_edit = 0x7f0801c7;

  public static int icn_edit_dark = 0x7f0801c8;

  public static int icn_film = 0x7f0801c9;

  /**
   * The icn_film_acquiring family has 47 names, matching the 47 effect names of
   * icn_film_default_album one for one except for spelling. Here the words are joined by
   * underscores (color_shift, nostalgic_nega), so a mapping keyed on the effect must use this
   * family's own spelling.
   */
  public static int icn_film_acquiring_acros_g = 0x7f0801ca;

  public static int icn_film_acquiring_acros_r = 0x7f0801cb;

  public static int icn_film_acquiring_acros_std = 0x7f0801cc;

  public static int icn_film_acquiring_acros_ye = 0x7f0801cd;

  public static int icn_film_acquiring_astia = 0x7f0801ce;

  public static int icn_film_acquiring_bleach_bypass = 0x7f0801cf;

  public static int icn_film_acquiring_blur = 0x7f0801d0;

  public static int icn_film_acquiring_canvas = 0x7f0801d1;

  public static int icn_film_acquiring_classic_chrome = 0x7f0801d2;

  public static int icn_film_acquiring_classic_nega = 0x7f0801d3;

  public static int icn_film_acquiring_color_shift = 0x7f0801d4;

  public static int icn_film_acquiring_double_exposure = 0x7f0801d5;

  public static int icn_film_acquiring_dynamic = 0x7f0801d6;

  public static int icn_film_acquiring_eterna = 0x7f0801d7;

  public static int icn_film_acquiring_fisheye = 0x7f0801d8;

  public static int icn_film_acquiring_halation = 0x7f0801d9;

  public static int icn_film_acquiring_hikey = 0x7f0801da;

  public static int icn_film_acquiring_lightleak = 0x7f0801db;

  public static int icn_film_acquiring_lowkey = 0x7f0801dc;

  public static int icn_film_acquiring_miniture = 0x7f0801dd;

  public static int icn_film_acquiring_mirror = 0x7f0801de;

  public static int icn_film_acquiring_mono_g = 0x7f0801df;

  public static int icn_film_acquiring_mono_r = 0x7f0801e0;

  public static int icn_film_acquiring_mono_std = 0x7f0801e1;

  public static int icn_film_acquiring_mono_ye = 0x7f0801e2;

  public static int icn_film_acquiring_nostalgic_nega = 0x7f0801e3;

  public static int icn_film_acquiring_oldfilm_g = 0x7f0801e4;

  public static int icn_film_acquiring_oldfilm_n = 0x7f0801e5;

  public static int icn_film_acquiring_oldfilm_r = 0x7f0801e6;

  public static int icn_film_acquiring_partcolor_b = 0x7f0801e7;

  public static int icn_film_acquiring_partcolor_g = 0x7f0801e8;

  public static int icn_film_acquiring_partcolor_o = 0x7f0801e9;

  public static int icn_film_acquiring_partcolor_p = 0x7f0801ea;

  public static int icn_film_acquiring_partcolor_r = 0x7f0801eb;

  public static int icn_film_acquiring_partcolor_y = 0x7f0801ec;

  public static int icn_film_acquiring_pop = 0x7f0801ed;

  public static int icn_film_acquiring_pro_neg_hi = 0x7f0801ee;

  public static int icn_film_acquiring_pro_neg_std = 0x7f0801ef;

  public static int icn_film_acquiring_provia = 0x7f0801f0;

  public static int icn_film_acquiring_reala_ace = 0x7f0801f1;

  public static int icn_film_acquiring_retro = 0x7f0801f2;

  public static int icn_film_acquiring_sensitization = 0x7f0801f3;

  public static int icn_film_acquiring_sepia = 0x7f0801f4;

  public static int icn_film_acquiring_soft = 0x7f0801f5;

  public static int icn_film_acquiring_toy = 0x7f0801f6;

  public static int icn_film_acquiring_velvia = 0x7f0801f7;

  public static int icn_film_acquiring_vignette = 0x7f0801f8;

  public static int icn_film_broken = 0x7f0801f9;

  /**
   * The icn_film_default family has the same 47 effects as icn_film_acquiring, spelled the same
   * way. It adds one more name, default (0x7f080234), for 48 in all. The four acros names come
   * before the album subgroup because their names sort ahead of it.
   */
  public static int icn_film_default_acros_g = 0x7f0801fa;

  public static int icn_film_default_acros_r = 0x7f0801fb;

  public static int icn_film_default_acros_std = 0x7f0801fc;

  public static int icn_film_default_acros_ye = 0x7f0801fd;

  /**
   * The album subgroup spells two effects without the underscore: colorshift (0x7f080208) and
   * nostalgicnega (0x7f080217). By contrast, icn_film_default_color_shift and
   * icn_film_acquiring_color_shift keep it. A name built by joining a prefix to one shared effect
   * key finds no album field for these two.
   */
  public static int icn_film_default_album_acros_g = 0x7f0801fe;

  public static int icn_film_default_album_acros_r = 0x7f0801ff;

  public static int icn_film_default_album_acros_std = 0x7f080200;

  public static int icn_film_default_album_acros_ye = 0x7f080201;

  public static int icn_film_default_album_astia = 0x7f080202;

  public static int icn_film_default_album_bleach_bypass = 0x7f080203;

  public static int icn_film_default_album_blur = 0x7f080204;

  public static int icn_film_default_album_canvas = 0x7f080205;

  public static int icn_film_default_album_classic_chrome = 0x7f080206;

  public static int icn_film_default_album_classic_nega = 0x7f080207;

  public static int icn_film_default_album_colorshift = 0x7f080208;

  public static int icn_film_default_album_double_exposure = 0x7f080209;

  public static int icn_film_default_album_dynamic = 0x7f08020a;

  public static int icn_film_default_album_eterna = 0x7f08020b;

  public static int icn_film_default_album_fisheye = 0x7f08020c;

  public static int icn_film_default_album_halation = 0x7f08020d;

  public static int icn_film_default_album_hikey = 0x7f08020e;

  public static int icn_film_default_album_lightleak = 0x7f08020f;

  public static int icn_film_default_album_lowkey = 0x7f080210;

  public static int icn_film_default_album_miniture = 0x7f080211;

  public static int icn_film_default_album_mirror = 0x7f080212;

  public static int icn_film_default_album_mono_g = 0x7f080213;

  public static int icn_film_default_album_mono_r = 0x7f080214;

  public static int icn_film_default_album_mono_std = 0x7f080215;

  public static int icn_film_default_album_mono_ye = 0x7f080216;

  public static int icn_film_default_album_nostalgicnega = 0x7f080217;

  public static int icn_film_default_album_oldfilm_g = 0x7f080218;

  public static int icn_film_default_album_oldfilm_n = 0x7f080219;

  public static int icn_film_default_album_oldfilm_r = 0x7f08021a;

  public static int icn_film_default_album_partcolor_b = 0x7f08021b;

  public static int icn_film_default_album_partcolor_g = 0x7f08021c;

  public static int icn_film_default_album_partcolor_o = 0x7f08021d;

  public static int icn_film_default_album_partcolor_p = 0x7f08021e;

  public static int icn_film_default_album_partcolor_r = 0x7f08021f;

  public static int icn_film_default_album_partcolor_y = 0x7f080220;

  public static int icn_film_default_album_pop = 0x7f080221;

  public static int icn_film_default_album_pro_neg_hi = 0x7f080222;

  public static int icn_film_default_album_pro_neg_std = 0x7f080223;

  public static int icn_film_default_album_provia = 0x7f080224;

  public static int icn_film_default_album_reala_ace = 0x7f080225;

  public static int icn_film_default_album_retro = 0x7f080226;

  public static int icn_film_default_album_sensitization = 0x7f080227;

  public static int icn_film_default_album_sepia = 0x7f080228;

  public static int icn_film_default_album_soft = 0x7f080229;

  public static int icn_film_default_album_toy = 0x7f08022a;

  public static int icn_film_default_album_velvia = 0x7f08022b;

  public static int icn_film_default_album_vignette = 0x7f08022c;

  public static int icn_film_default_astia = 0x7f08022d;

  public static int icn_film_default_bleach_bypass = 0x7f08022e;

  public static int icn_film_default_blur = 0x7f08022f;

  public static int icn_film_default_canvas = 0x7f080230;

  public static int icn_film_default_classic_chrome = 0x7f080231;

  public static int icn_film_default_classic_nega = 0x7f080232;

  public static int icn_film_default_color_shift = 0x7f080233;

  /**
   * icn_film_default_default exists only in this family, with no acquiring or album form.
   * icn_film_none (0x7f080259) is a separate id and does not alias it.
   */
  public static int icn_film_default_default = 0x7f080234;

  public static int icn_film_default_double_exposure = 0x7f080235;

  public static int icn_film_default_dynamic = 0x7f080236;

  public static int icn_film_default_eterna = 0x7f080237;

  public static int icn_film_default_fisheye = 0x7f080238;

  public static int icn_film_default_halation = 0x7f080239;

  public static int icn_film_default_hikey = 0x7f08023a;

  public static int icn_film_default_lightleak = 0x7f08023b;

  public static int icn_film_default_lowkey = 0x7f08023c;

  public static int icn_film_default_miniture = 0x7f08023d;

  public static int icn_film_default_mirror = 0x7f08023e;

  public static int icn_film_default_mono_g = 0x7f08023f;

  public static int icn_film_default_mono_r = 0x7f080240;

  public static int icn_film_default_mono_std = 0x7f080241;

  public static int icn_film_default_mono_ye = 0x7f080242;

  public static int icn_film_default_nostalgic_nega = 0x7f080243;

  public static int icn_film_default_oldfilm_g = 0x7f080244;

  public static int icn_film_default_oldfilm_n = 0x7f080245;

  public static int icn_film_default_oldfilm_r = 0x7f080246;

  public static int icn_film_default_partcolor_b = 0x7f080247;

  public static int icn_film_default_partcolor_g = 0x7f080248;

  public static int icn_film_default_partcolor_o = 0x7f080249;

  public static int icn_film_default_partcolor_p = 0x7f08024a;

  public static int icn_film_default_partcolor_r = 0x7f08024b;

  public static int icn_film_default_partcolor_y = 0x7f08024c;

  public static int icn_film_default_pop = 0x7f08024d;

  public static int icn_film_default_pro_neg_hi = 0x7f08024e;

  public static int icn_film_default_pro_neg_std = 0x7f08024f;

  public static int icn_film_default_provia = 0x7f080250;

  public static int icn_film_default_reala_ace = 0x7f080251;

  public static int icn_film_default_retro = 0x7f080252;

  public static int icn_film_default_sensitization = 0x7f080253;

  public static int icn_film_default_sepia = 0x7f080254;

  public static int icn_film_default_soft = 0x7f080255;

  public static int icn_film_default_toy = 0x7f080256;

  public static int icn_film_default_velvia = 0x7f080257;

  public static int icn_film_default_vignette = 0x7f080258;

  /**
   * icn_film_none follows the last default-family name, vignette at 0x7f080258, by one step. It is
   * still its own field and not part of any effect set.
   */
  public static int icn_film_none = 0x7f080259;

  public static int icn_four = 0x7f08025a;

  public static int icn_mini_black = 0x7f08025b;

  public static int icn_mini_gray = 0x7f08025c;

  public static int icn_mini_middle = 0x7f08025d;

  public static int icn_movie = 0x7f08025e;

  public static int icn_nav = 0x7f08025f;

  public static int icn_othercases_2in1 = 0x7f080260;

  public static int icn_othercasesget = 0x7f080261;

  public static int icn_three = 0x7f080262;

  public static int icn_upload_logo = 0x7f080263;

  public static int icn_upload_phone = 0x7f080264;

  public static int icn_uplpad_cancel_button = 0x7f080265;

  public static int image_film_developped = 0x7f080267;

  public static int image_film_frame_a_arrow = 0x7f080268;

  public static int image_film_normal = 0x7f080269;

  public static int image_film_unknown = 0x7f08026a;

  /**
   * Five styles each come in 2in1, single and single_square, making 15 ids. Only emboss also has
   * _shadow forms for all three shapes, adding 3 more. Asking for a shadow on gray, instax, silver
   * or white finds no field.
   */
  public static int image_frame_emboss_2in1 = 0x7f08026b;

  public static int image_frame_emboss_2in1_shadow = 0x7f08026c;

  public static int image_frame_emboss_single = 0x7f08026d;

  public static int image_frame_emboss_single_shadow = 0x7f08026e;

  public static int image_frame_emboss_single_square = 0x7f08026f;

  public static int image_frame_emboss_single_square_shadow = 0x7f080270;

  public static int image_frame_gray_2in1 = 0x7f080271;

  public static int image_frame_gray_single = 0x7f080272;

  public static int image_frame_gray_single_square = 0x7f080273;

  public static int image_frame_instax_2in1 = 0x7f080274;

  /**
   * instax is one of the five frame style names, so it appears in all three shapes here and in the
   * black_ set's two.
   */
  public static int image_frame_instax_single = 0x7f080275;

  public static int image_frame_instax_single_square = 0x7f080276;

  public static int image_frame_silver_2in1 = 0x7f080277;

  public static int image_frame_silver_single = 0x7f080278;

  public static int image_frame_silver_single_square = 0x7f080279;

  public static int image_frame_white_2in1 = 0x7f08027a;

  public static int image_frame_white_single = 0x7f08027b;

  public static int image_frame_white_single_square = 0x7f08027c;

  public static int image_pairing_delete_android_light = 0x7f08027d;

  public static int image_photo_motion_graph = 0x7f08027e;

  public static int img_13 = 0x7f08027f;

  public static int installxapp_fujifilm = 0x7f080280;

  public static int instax_link_wide = 0x7f080281;

  public static int instax_mini_link = 0x7f080282;

  public static int instax_square_link = 0x7f080283;

  public static int left_arrow = 0x7f080284;

  public static int left_small_arrow = 0x7f080285;

  public static int light_connected = 0x7f080286;

  public static int load = 0x7f080287;

  public static int location_permission = 0x7f080288;

  /**
   * The _dark and _light suffixes form a third theme convention, beside the black_ prefix and the
   * _black suffix. location_sync_check, radio_on and radio_off use both suffixes. icn_edit_dark,
   * ic_film_space_dark and album_film_dark pair with unsuffixed base names instead.
   */
  public static int location_sync_check_dark = 0x7f080289;

  public static int location_sync_check_light = 0x7f08028a;

  /**
   * map_marker has no number, while the next two end in 1 and 2. Any numbered lookup has to treat
   * index zero, or the first marker, as the bare name.
   */
  public static int map_marker = 0x7f080296;

  public static int map_marker1 = 0x7f080297;

  public static int map_marker2 = 0x7f080298;

  public static int menu = 0x7f0802a3;

  /**
   * The twelve menu_bluetooth images use cn, de, en, es, fr, id, it, ja, kr, ru, th and tr. They
   * share every code with menu_kinai except the Chinese one, which is cn here and ch there. A
   * locale table must keep both spellings.
   */
  public static int menu_bluetooth_cn = 0x7f0802a4;

  public static int menu_bluetooth_de = 0x7f0802a5;

  public static int menu_bluetooth_en = 0x7f0802a6;

  public static int menu_bluetooth_es = 0x7f0802a7;

  public static int menu_bluetooth_fr = 0x7f0802a8;

  public static int menu_bluetooth_id = 0x7f0802a9;

  public static int menu_bluetooth_it = 0x7f0802aa;

  public static int menu_bluetooth_ja = 0x7f0802ab;

  public static int menu_bluetooth_kr = 0x7f0802ac;

  public static int menu_bluetooth_ru = 0x7f0802ad;

  public static int menu_bluetooth_th = 0x7f0802ae;

  public static int menu_bluetooth_tr = 0x7f0802af;

  /**
   * The twelve menu_kinai images differ from menu_bluetooth only in using ch (0x7f0802b0) where
   * the other set uses cn (0x7f0802a4). Both differ from the badge set's zh.
   */
  public static int menu_kinai_ch = 0x7f0802b0;

  public static int menu_kinai_de = 0x7f0802b1;

  public static int menu_kinai_en = 0x7f0802b2;

  public static int menu_kinai_es = 0x7f0802b3;

  public static int menu_kinai_fr = 0x7f0802b4;

  public static int menu_kinai_id = 0x7f0802b5;

  public static int menu_kinai_it = 0x7f0802b6;

  public static int menu_kinai_ja = 0x7f0802b7;

  public static int menu_kinai_kr = 0x7f0802b8;

  public static int menu_kinai_ru = 0x7f0802b9;

  public static int menu_kinai_th = 0x7f0802ba;

  public static int menu_kinai_tr = 0x7f0802bb;

  public static int more = 0x7f0802bc;

  public static int nearby = 0x7f0802e3;

  public static int next_onclik = 0x7f0802e4;

  public static int nextt = 0x7f0802e5;

  public static int nextto = 0x7f0802e6;

  public static int no_permission_position = 0x7f0802e7;

  public static int notification_permission = 0x7f0802f1;

  /**
   * The five null_*_album fields are the light-side twins of the black_null_*_album set, one per
   * album kind.
   */
  public static int null_contact_sheet_album = 0x7f0802f6;

  public static int null_film_album = 0x7f0802f7;

  public static int null_roll_album = 0x7f0802f8;

  public static int null_single_album = 0x7f0802f9;

  public static int null_two_and_one_album = 0x7f0802fa;

  public static int one = 0x7f0802fb;

  public static int open = 0x7f0802fc;

  public static int open_position = 0x7f0802fd;

  public static int openn = 0x7f0802fe;

  public static int outdoor_scene = 0x7f0802ff;

  public static int permission_photo = 0x7f080300;

  public static int phone = 0x7f080301;

  public static int photo_permission = 0x7f080302;

  public static int portraits_descriptions = 0x7f080303;

  /**
   * Four fields cover the two radio states, on and off, each in dark and light. So choosing one
   * takes two inputs, checked state and theme, for example radio_on_light at 0x7f080307.
   */
  public static int radio_off_dark = 0x7f080304;

  public static int radio_off_light = 0x7f080305;

  public static int radio_on_dark = 0x7f080306;

  public static int radio_on_light = 0x7f080307;

  public static int re_connect = 0x7f080308;

  public static int re_connect_round = 0x7f080309;

  public static int right_arrow = 0x7f08030a;

  public static int right_small_arrow = 0x7f08030b;

  public static int sending_animaton = 0x7f08030c;

  /**
   * The numbered single_album images cover 02, 03, 05, 06 and 07 only. A loop from 1 to 7 finds no
   * field for 01 or 04. comp_single01_1 (0x7f080132) carries a different prefix and does not fill
   * the first slot.
   */
  public static int single_album_single02_1 = 0x7f08030d;

  public static int single_album_single03_1 = 0x7f08030e;

  public static int single_album_single05_1 = 0x7f08030f;

  public static int single_album_single06_1 = 0x7f080310;

  public static int single_album_single07_1 = 0x7f080311;

  public static int synchronization_of_location_information = 0x7f080312;

  public static int the_earth = 0x7f080314;

  public static int tow_in_one_synthesis = 0x7f080317;

  public static int two = 0x7f080318;

  public static int up = 0x7f080319;

  public static int update_camera = 0x7f08031a;

  public static int update_cloud = 0x7f08031b;

  public static int update_phone = 0x7f08031c;

  public static int update_three = 0x7f08031d;

  public static int w_x_half = 0x7f08031e;

  public static int welcome_page_camera = 0x7f08031f;

  public static int white = 0x7f080320;

  /**
   * white_camera and white_camera_no_equipment pair by name with black_camera and
   * black_camera_no_equipment. This is the only white_ prefix pair in the class. The unprefixed
   * camera does not belong to it.
   */
  public static int white_camera = 0x7f080321;

  public static int white_camera_no_equipment = 0x7f080322;

  public static int wifi_permission = 0x7f080323;

  public static int x_half = 0x7f080324;

  /**
   * The private constructor, together with final, means no instance or subclass can exist. All
   * access goes through the static fields.
   */
  private R$drawable() {}
}
