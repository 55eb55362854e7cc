/*
 * Holds only static data, scalar int constants and int arrays, with no methods or logic. The
 * scalars take values from 0 to 23 and many names share a value, so a value alone cannot tell
 * which name it came from. Each array lists its entries in strictly ascending order, so
 * Arrays.binarySearch can find an entry only while that order is kept. Because the scalars are
 * compile-time constants, javac copies them into every class that reads them, so an edit here
 * takes effect in callers only after they are recompiled too.
 */
package app.res.ids;

public final class ResIds {
  /**
   * ID_A shares the value 4 with ID_B1, ID_H0, ID_M, ID_a0, ID_c2, ID_g and ID_l, among others;
   * Java rejects two of these as case labels in one switch because their values collide.
   */
  public static final int ID_A = 4;

  public static final int ID_A0 = 5;

  public static final int ID_A1 = 3;

  public static final int ID_B = 5;

  public static final int ID_B0 = 6;

  public static final int ID_B1 = 4;

  public static final int ID_C = 6;

  public static final int ID_C1 = 5;

  public static final int ID_D = 7;

  /**
   * ID_D0 through ID_Z0 rise by one per letter, from 0 here up to 22, and ID_a1 continues the
   * count with 23.
   */
  public static final int ID_D0 = 0;

  public static final int ID_D1 = 6;

  public static final int ID_E = 8;

  public static final int ID_E0 = 1;

  public static final int ID_E1 = 7;

  public static final int ID_F = 9;

  public static final int ID_F0 = 2;

  public static final int ID_F1 = 8;

  public static final int ID_G = 10;

  public static final int ID_G0 = 3;

  public static final int ID_H0 = 4;

  public static final int ID_H1 = 0;

  /**
   * ID_I through ID_U count up by one per letter from 0 to 12, a run separate from ID_A through
   * ID_G, which counts 4 to 10.
   */
  public static final int ID_I = 0;

  public static final int ID_I0 = 5;

  public static final int ID_I1 = 1;

  public static final int ID_J = 1;

  public static final int ID_J0 = 6;

  public static final int ID_J1 = 2;

  public static final int ID_K = 2;

  public static final int ID_K0 = 7;

  public static final int ID_L = 3;

  public static final int ID_L0 = 8;

  public static final int ID_L1 = 0;

  public static final int ID_M = 4;

  public static final int ID_M0 = 9;

  public static final int ID_M1 = 2;

  public static final int ID_N = 5;

  public static final int ID_N0 = 10;

  public static final int ID_N1 = 3;

  public static final int ID_O = 6;

  public static final int ID_O0 = 11;

  public static final int ID_O1 = 5;

  public static final int ID_P = 7;

  public static final int ID_P0 = 12;

  public static final int ID_Q = 8;

  public static final int ID_Q0 = 13;

  public static final int ID_Q1 = 0;

  public static final int ID_R = 9;

  public static final int ID_R0 = 14;

  public static final int ID_R1 = 3;

  public static final int ID_S = 10;

  public static final int ID_S0 = 15;

  public static final int ID_S1 = 4;

  public static final int ID_T = 11;

  public static final int ID_T0 = 16;

  public static final int ID_T1 = 5;

  public static final int ID_U = 12;

  public static final int ID_U0 = 17;

  public static final int ID_V0 = 18;

  public static final int ID_V1 = 1;

  /**
   * ID_W, ID_X, ID_Y and ID_Z start over at 0 and end at 3.
   */
  public static final int ID_W = 0;

  public static final int ID_W0 = 19;

  public static final int ID_W1 = 2;

  public static final int ID_X = 1;

  public static final int ID_X0 = 20;

  public static final int ID_Y = 2;

  public static final int ID_Y0 = 21;

  public static final int ID_Y1 = 0;

  public static final int ID_Z = 3;

  public static final int ID_Z0 = 22;

  public static final int ID_Z1 = 1;

  public static final int ID_a0 = 4;

  public static final int ID_a1 = 23;

  /**
   * ID_a2 through ID_f2 count 2 to 7; ID_h2 through ID_w2 start again at 0 and rise by one per
   * letter to 15.
   */
  public static final int ID_a2 = 2;

  public static final int ID_b = 0;

  public static final int ID_b0 = 5;

  public static final int ID_b2 = 3;

  public static final int ID_c0 = 6;

  public static final int ID_c1 = 0;

  public static final int ID_c2 = 4;

  public static final int ID_d = 0;

  public static final int ID_d0 = 7;

  public static final int ID_d1 = 1;

  public static final int ID_d2 = 5;

  public static final int ID_e = 1;

  public static final int ID_e0 = 8;

  public static final int ID_e2 = 6;

  public static final int ID_f = 3;

  public static final int ID_f0 = 9;

  public static final int ID_f1 = 1;

  public static final int ID_f2 = 7;

  public static final int ID_g = 4;

  public static final int ID_g1 = 2;

  public static final int ID_h0 = 0;

  public static final int ID_h1 = 3;

  public static final int ID_h2 = 0;

  public static final int ID_i = 1;

  public static final int ID_i1 = 4;

  public static final int ID_i2 = 1;

  public static final int ID_j = 2;

  public static final int ID_j0 = 1;

  public static final int ID_j1 = 5;

  public static final int ID_j2 = 2;

  public static final int ID_k = 3;

  public static final int ID_k1 = 6;

  public static final int ID_k2 = 3;

  public static final int ID_l = 4;

  public static final int ID_l0 = 0;

  public static final int ID_l1 = 7;

  public static final int ID_l2 = 4;

  public static final int ID_m = 5;

  public static final int ID_m0 = 1;

  public static final int ID_m1 = 8;

  public static final int ID_m2 = 5;

  public static final int ID_n = 6;

  public static final int ID_n0 = 2;

  public static final int ID_n1 = 9;

  public static final int ID_n2 = 6;

  public static final int ID_o = 7;

  public static final int ID_o1 = 10;

  public static final int ID_o2 = 7;

  public static final int ID_p = 8;

  public static final int ID_p0 = 0;

  public static final int ID_p2 = 8;

  public static final int ID_q = 9;

  public static final int ID_q0 = 1;

  public static final int ID_q1 = 0;

  public static final int ID_q2 = 9;

  public static final int ID_r = 10;

  public static final int ID_r0 = 2;

  public static final int ID_r1 = 1;

  public static final int ID_r2 = 10;

  /**
   * ID_s jumps to 12 after ID_r's 10, so no single lowercase-letter name in this class holds 11.
   */
  public static final int ID_s = 12;

  public static final int ID_s0 = 3;

  public static final int ID_s1 = 2;

  public static final int ID_s2 = 11;

  public static final int ID_t = 13;

  public static final int ID_t0 = 4;

  public static final int ID_t1 = 3;

  public static final int ID_t2 = 12;

  public static final int ID_u = 14;

  public static final int ID_u1 = 4;

  public static final int ID_u2 = 13;

  public static final int ID_v = 15;

  public static final int ID_v0 = 0;

  public static final int ID_v1 = 5;

  public static final int ID_v2 = 14;

  public static final int ID_w = 16;

  public static final int ID_w0 = 1;

  public static final int ID_w2 = 15;

  public static final int ID_x0 = 2;

  public static final int ID_x1 = 0;

  public static final int ID_y = 2;

  public static final int ID_y0 = 3;

  public static final int ID_y1 = 1;

  public static final int ID_z = 3;

  public static final int ID_z0 = 4;

  public static final int ID_z1 = 2;

  /**
   * The arrays are final references only: any code can overwrite their elements, and every reader
   * sees that change because all of them share the one array object.
   */
  public static final int[] IDS_a = new int[] {
    0x7f03013a,
  };

  public static final int[] IDS_c = new int[] {
    0x7f030115,
    0x7f030241,
    0x7f030242,
    0x7f03026c,
    0x7f0302e8,
  };

  /**
   * Its first two entries are far smaller than the rest; 0x0101014f is also the first entry of
   * IDS_x.
   */
  public static final int[] IDS_h = new int[] {
    0x0101014f,
    0x01010154,
    0x7f03000a,
    0x7f03000f,
    0x7f030029,
    0x7f030035,
    0x7f030038,
    0x7f03003f,
    0x7f030047,
    0x7f030048,
    0x7f030049,
    0x7f0300b1,
    0x7f0300b2,
    0x7f0301f7,
    0x7f0301f8,
    0x7f0302ad,
    0x7f0302ae,
  };

  /**
   * After its first entry, the remaining ten values are consecutive.
   */
  public static final int[] IDS_x = new int[] {
    0x0101014f,
    0x7f030000,
    0x7f030001,
    0x7f030002,
    0x7f030003,
    0x7f030004,
    0x7f030005,
    0x7f030006,
    0x7f030007,
    0x7f030008,
    0x7f030009,
  };

  /**
   * Fourteen consecutive values, so entry k equals the first entry plus k.
   */
  public static final int[] IDS_H = new int[] {
    0x7f0300d9,
    0x7f0300da,
    0x7f0300db,
    0x7f0300dc,
    0x7f0300dd,
    0x7f0300de,
    0x7f0300df,
    0x7f0300e0,
    0x7f0300e1,
    0x7f0300e2,
    0x7f0300e3,
    0x7f0300e4,
    0x7f0300e5,
    0x7f0300e6,
  };

  /**
   * Ten consecutive values, following the same pattern as IDS_H.
   */
  public static final int[] IDS_V = new int[] {
    0x7f030117,
    0x7f030118,
    0x7f030119,
    0x7f03011a,
    0x7f03011b,
    0x7f03011c,
    0x7f03011d,
    0x7f03011e,
    0x7f03011f,
    0x7f030120,
  };

  public static final int[] IDS_g0 = new int[] {
    0x7f0300f0,
  };

  /**
   * Four consecutive values.
   */
  public static final int[] IDS_i0 = new int[] {
    0x7f030010,
    0x7f030011,
    0x7f030012,
    0x7f030013,
  };

  public static final int[] IDS_k0 = new int[] {
    0x7f030191,
    0x7f0301fd,
    0x7f0302b2,
  };

  public static final int[] IDS_o0 = new int[] {
    0x7f030086,
    0x7f03018e,
    0x7f03018f,
    0x7f030190,
    0x7f03024e,
  };

  /**
   * Seven consecutive values.
   */
  public static final int[] IDS_u0 = new int[] {
    0x7f0301ae,
    0x7f0301af,
    0x7f0301b0,
    0x7f0301b1,
    0x7f0301b2,
    0x7f0301b3,
    0x7f0301b4,
  };

  /**
   * The largest array here, with 24 entries, so valid indexes run from 0 to 23 and any higher
   * index throws ArrayIndexOutOfBoundsException.
   */
  public static final int[] IDS_C0 = new int[] {
    0x7f03000b,
    0x7f03000c,
    0x7f03000d,
    0x7f030014,
    0x7f030015,
    0x7f030016,
    0x7f030017,
    0x7f030018,
    0x7f030019,
    0x7f03001c,
    0x7f03001d,
    0x7f03001e,
    0x7f03001f,
    0x7f030025,
    0x7f030026,
    0x7f030027,
    0x7f030028,
    0x7f030030,
    0x7f030031,
    0x7f03003b,
    0x7f03003c,
    0x7f030050,
    0x7f030051,
    0x7f0301f6,
  };

  public static final int[] IDS_b1 = new int[] {
    0x7f03020d,
    0x7f03020e,
  };

  public static final int[] IDS_e1 = new int[] {
    0x7f03013d,
    0x7f0301a8,
    0x7f0301a9,
    0x7f0301aa,
    0x7f0301ab,
    0x7f0301ac,
    0x7f0302c3,
    0x7f0302c4,
    0x7f0302c5,
    0x7f0302da,
    0x7f030340,
  };

  public static final int[] IDS_p1 = new int[] {
    0x7f0300d6,
    0x7f030116,
    0x7f030153,
    0x7f030224,
    0x7f03022a,
    0x7f0302b5,
  };

  public static final int[] IDS_w1 = new int[] {
    0x7f03009b,
    0x7f0300a1,
    0x7f030243,
    0x7f030244,
    0x7f0302c1,
    0x7f0302c2,
    0x7f0302ca,
    0x7f0302d6,
    0x7f030307,
  };

  public static final int[] IDS_G1 = new int[] {
    0x7f03020f,
    0x7f030210,
    0x7f0302cf,
  };

  public static final int[] IDS_K1 = new int[] {
    0x7f03004a,
    0x7f03004b,
    0x7f03004c,
    0x7f03004d,
    0x7f03004e,
    0x7f03004f,
  };

  /**
   * Six consecutive values, the same shape as IDS_K1.
   */
  public static final int[] IDS_P1 = new int[] {
    0x7f03035a,
    0x7f03035b,
    0x7f03035c,
    0x7f03035d,
    0x7f03035e,
    0x7f03035f,
  };

  public static final int[] IDS_U1 = new int[] {
    0x7f03001b,
    0x7f03002b,
    0x7f03003a,
  };

  /**
   * As in IDS_h and IDS_x, the first entry sits below all the others; six consecutive values
   * follow before the last one jumps ahead.
   */
  public static final int[] IDS_X1 = new int[] {
    0x01010098,
    0x7f030040,
    0x7f030041,
    0x7f030042,
    0x7f030043,
    0x7f030044,
    0x7f030045,
    0x7f0302f5,
  };

  /**
   * Holds 16 entries, so valid indexes are 0 to 15.
   */
  public static final int[] IDS_g2 = new int[] {
    0x7f03001a,
    0x7f030020,
    0x7f030021,
    0x7f030022,
    0x7f030023,
    0x7f030024,
    0x7f03002e,
    0x7f03002f,
    0x7f030032,
    0x7f030033,
    0x7f030034,
    0x7f030036,
    0x7f030037,
    0x7f030052,
    0x7f030053,
    0x7f030054,
  };
}
