/*
 * Holds two kinds of public static final data and no behaviour: int constants whose values run
 * from 0 to 64, and int arrays of large positive literals. No member here reads, combines or
 * checks another, so any link between a constant and an array lives in the code that uses them.
 * The int constants are compile-time constants, so the Java compiler copies their values into each
 * class that names them, and a changed value reaches a caller only after that caller is
 * recompiled. The arrays are not compile-time constants: each is built once when the class is
 * initialised, and each read of a field yields that same array object.
 */
package app.resources;

/**
 * Declared final and holding only static members, so callers reach each value through the class
 * name and no instance is needed.
 */
public final class ResourceIds {
    /**
     * Values repeat across names: ID_A0, ID_A5, ID_B6, ID_C1 and many others are all 0. A value
     * alone cannot tell which name produced it, and a switch whose case labels name two of these
     * equal constants does not compile, because Java rejects duplicate case labels.
     */
    public static final int ID_A0 = 0;
    /**
     * ID_A1 and ID_A4 are both 2, while ID_A3 is 9 and ID_A7 is 8, so the order of names in this
     * listing says nothing about the order of their values.
     */
    public static final int ID_A1 = 2;
    public static final int ID_A3 = 9;
    public static final int ID_A4 = 2;
    public static final int ID_A5 = 0;
    /**
     * Names ending in 7, read from A to Z, rise by one from here: ID_A7 is 8, ID_B7 is 9, ID_C7 is
     * 10, and so on up to ID_Z7 at 33. The lowercase ID_a7 breaks that run with 25.
     */
    public static final int ID_A7 = 8;
    /**
     * ID_A8, ID_B8 and ID_C8 hold 62, 63 and 64, the three highest values among the int constants.
     * They continue the lowercase run that ends with ID_z8 at 61.
     */
    public static final int ID_A8 = 62;
    /**
     * Names ending in 0, read from A to Z, count up from ID_A0 at 0 through ID_M0 at 12 to ID_Z0
     * at 25. The same count carries on into lowercase names ending in 1, starting with ID_a1 at
     * 26.
     */
    public static final int ID_B0 = 1;
    /**
     * Uppercase names ending in 4 run from ID_A4 at 2 through ID_C4 at 4 to ID_L4 at 13. A second
     * run starts again at 0 with ID_O4.
     */
    public static final int ID_B4 = 3;
    /**
     * ID_B6 is 0, and uppercase names ending in 6 then rise by one letter by letter: ID_C6 is 1,
     * ID_D6 is 2, up to ID_Z6 at 24.
     */
    public static final int ID_B6 = 0;
    public static final int ID_B7 = 9;
    public static final int ID_B8 = 63;
    public static final int ID_C0 = 2;
    /**
     * Names sharing a letter but ending in 1, 2 or 3 often hold one value. ID_C1, ID_C2 and ID_C3
     * are all 0 and ID_D1, ID_D2 and ID_D3 are all 1, so code that compares two of these names for
     * equality gets true.
     */
    public static final int ID_C1 = 0;
    public static final int ID_C2 = 0;
    public static final int ID_C3 = 0;
    public static final int ID_C4 = 4;
    public static final int ID_C6 = 1;
    public static final int ID_C7 = 10;
    public static final int ID_C8 = 64;
    public static final int ID_D0 = 3;
    public static final int ID_D1 = 1;
    public static final int ID_D2 = 1;
    public static final int ID_D3 = 1;
    public static final int ID_D4 = 5;
    public static final int ID_D6 = 2;
    public static final int ID_D7 = 11;
    /**
     * Names made of a bare uppercase letter count up in letter order: ID_E is 0, ID_F is 1, ID_G
     * is 2, up to ID_P at 11. The later bare-letter run starting at ID_R does not carry this count
     * on.
     */
    public static final int ID_E = 0;
    public static final int ID_E0 = 4;
    public static final int ID_E2 = 2;
    public static final int ID_E3 = 2;
    public static final int ID_E4 = 6;
    public static final int ID_E6 = 3;
    public static final int ID_E7 = 12;
    /**
     * ID_E8 is 0, ID_F8 is 1 and ID_G8 is 2. These restart at zero, well below the 34 to 64 held
     * by the lowercase and A8 to C8 names that end in 8.
     */
    public static final int ID_E8 = 0;
    public static final int ID_F = 1;
    public static final int ID_F0 = 5;
    /**
     * ID_F1, ID_G1 and ID_H1 count 0, 1 and 2 in letter order, separately from ID_D1 and
     * ID_E1-style names that already hold small values.
     */
    public static final int ID_F1 = 0;
    public static final int ID_F2 = 3;
    public static final int ID_F3 = 3;
    public static final int ID_F4 = 7;
    public static final int ID_F5 = 0;
    public static final int ID_F6 = 4;
    public static final int ID_F7 = 13;
    public static final int ID_F8 = 1;
    public static final int ID_G = 2;
    public static final int ID_G0 = 6;
    public static final int ID_G1 = 1;
    public static final int ID_G3 = 4;
    public static final int ID_G4 = 8;
    public static final int ID_G6 = 5;
    public static final int ID_G7 = 14;
    public static final int ID_G8 = 2;
    public static final int ID_H = 3;
    public static final int ID_H0 = 7;
    public static final int ID_H1 = 2;
    public static final int ID_H3 = 5;
    public static final int ID_H4 = 9;
    /**
     * ID_H5 is 0 on its own. Uppercase names ending in 5 then restart with ID_K5 at 0 and rise by
     * one to ID_T5 at 9.
     */
    public static final int ID_H5 = 0;
    public static final int ID_H6 = 6;
    public static final int ID_H7 = 15;
    public static final int ID_I = 4;
    public static final int ID_I0 = 8;
    /**
     * ID_I2 stands alone at 0. The run of uppercase names ending in 2 begins again with ID_K2 at 0
     * and rises by one to ID_Z2 at 15.
     */
    public static final int ID_I2 = 0;
    public static final int ID_I3 = 6;
    public static final int ID_I4 = 10;
    public static final int ID_I6 = 7;
    public static final int ID_I7 = 16;
    public static final int ID_J = 5;
    public static final int ID_J0 = 9;
    /**
     * Uppercase names ending in 3 first run from ID_C3 at 0 to ID_I3 at 6. ID_J3 and ID_K3 then
     * hold 10 and 11, following ID_A3 at 9 rather than that run.
     */
    public static final int ID_J3 = 10;
    public static final int ID_J4 = 11;
    public static final int ID_J6 = 8;
    public static final int ID_J7 = 17;
    public static final int ID_K = 6;
    public static final int ID_K0 = 10;
    public static final int ID_K2 = 0;
    public static final int ID_K3 = 11;
    public static final int ID_K4 = 12;
    public static final int ID_K5 = 0;
    public static final int ID_K6 = 9;
    public static final int ID_K7 = 18;
    public static final int ID_L = 7;
    public static final int ID_L0 = 11;
    public static final int ID_L2 = 1;
    public static final int ID_L4 = 13;
    public static final int ID_L5 = 1;
    public static final int ID_L6 = 10;
    public static final int ID_L7 = 19;
    public static final int ID_M = 8;
    public static final int ID_M0 = 12;
    public static final int ID_M2 = 2;
    /**
     * ID_M3 and ID_N3 start a new count at 0 and 1, so ID_M3 equals ID_C3 and ID_N3 equals ID_D3.
     */
    public static final int ID_M3 = 0;
    public static final int ID_M5 = 2;
    public static final int ID_M6 = 11;
    public static final int ID_M7 = 20;
    public static final int ID_N = 9;
    public static final int ID_N0 = 13;
    public static final int ID_N2 = 3;
    public static final int ID_N3 = 1;
    public static final int ID_N5 = 3;
    public static final int ID_N6 = 12;
    public static final int ID_N7 = 21;
    public static final int ID_O = 10;
    public static final int ID_O0 = 14;
    public static final int ID_O2 = 4;
    /**
     * ID_O4 restarts the uppercase names ending in 4 at 0. They rise by one to ID_Z4 at 11,
     * overlapping in value with ID_A4 through ID_J4.
     */
    public static final int ID_O4 = 0;
    public static final int ID_O5 = 4;
    public static final int ID_O6 = 13;
    public static final int ID_O7 = 22;
    public static final int ID_P = 11;
    public static final int ID_P0 = 15;
    public static final int ID_P2 = 5;
    public static final int ID_P4 = 1;
    public static final int ID_P5 = 5;
    public static final int ID_P6 = 14;
    public static final int ID_P7 = 23;
    public static final int ID_Q0 = 16;
    public static final int ID_Q2 = 6;
    public static final int ID_Q3 = 0;
    public static final int ID_Q4 = 2;
    public static final int ID_Q5 = 6;
    public static final int ID_Q6 = 15;
    public static final int ID_Q7 = 24;
    /**
     * ID_R begins a second bare-letter run at 1. It rises by one through ID_S, ID_T and onward to
     * ID_Y at 8, so ID_R equals ID_F and ID_Y equals ID_M.
     */
    public static final int ID_R = 1;
    public static final int ID_R0 = 17;
    public static final int ID_R2 = 7;
    public static final int ID_R3 = 1;
    public static final int ID_R4 = 3;
    public static final int ID_R5 = 7;
    public static final int ID_R6 = 16;
    public static final int ID_R7 = 25;
    public static final int ID_S = 2;
    public static final int ID_S0 = 18;
    public static final int ID_S2 = 8;
    public static final int ID_S4 = 4;
    public static final int ID_S5 = 8;
    public static final int ID_S6 = 17;
    public static final int ID_S7 = 26;
    public static final int ID_T = 3;
    public static final int ID_T0 = 19;
    public static final int ID_T2 = 9;
    public static final int ID_T3 = 0;
    public static final int ID_T4 = 5;
    public static final int ID_T5 = 9;
    public static final int ID_T6 = 18;
    public static final int ID_T7 = 27;
    public static final int ID_U = 4;
    public static final int ID_U0 = 20;
    public static final int ID_U2 = 10;
    public static final int ID_U3 = 1;
    public static final int ID_U4 = 6;
    public static final int ID_U6 = 19;
    public static final int ID_U7 = 28;
    public static final int ID_V = 5;
    public static final int ID_V0 = 21;
    public static final int ID_V2 = 11;
    public static final int ID_V4 = 7;
    /**
     * ID_V5 restarts at 0, and ID_W5 through ID_Z5 rise to 4.
     */
    public static final int ID_V5 = 0;
    public static final int ID_V6 = 20;
    public static final int ID_V7 = 29;
    public static final int ID_W = 6;
    public static final int ID_W0 = 22;
    public static final int ID_W2 = 12;
    /**
     * ID_W3, ID_X3 and ID_Y3 hold 0, 1 and 2. That is another short restart among names ending in
     * 3.
     */
    public static final int ID_W3 = 0;
    public static final int ID_W4 = 8;
    public static final int ID_W5 = 1;
    public static final int ID_W6 = 21;
    public static final int ID_W7 = 30;
    public static final int ID_X = 7;
    public static final int ID_X0 = 23;
    public static final int ID_X1 = 0;
    public static final int ID_X2 = 13;
    public static final int ID_X3 = 1;
    public static final int ID_X4 = 9;
    public static final int ID_X5 = 2;
    public static final int ID_X6 = 22;
    public static final int ID_X7 = 31;
    public static final int ID_Y = 8;
    public static final int ID_Y0 = 24;
    public static final int ID_Y1 = 1;
    public static final int ID_Y2 = 14;
    public static final int ID_Y3 = 2;
    public static final int ID_Y4 = 10;
    public static final int ID_Y5 = 3;
    public static final int ID_Y6 = 23;
    public static final int ID_Y7 = 32;
    public static final int ID_Z0 = 25;
    public static final int ID_Z2 = 15;
    public static final int ID_Z4 = 11;
    public static final int ID_Z5 = 4;
    public static final int ID_Z6 = 24;
    public static final int ID_Z7 = 33;
    /**
     * Lowercase names ending in 1 take up the count after ID_Z0 at 25. ID_a1 is 26 and ID_l1 is
     * 37, then ID_m1 is 39, so no name ending in 1 in this run holds 38.
     */
    public static final int ID_a1 = 26;
    public static final int ID_a3 = 16;
    public static final int ID_a4 = 0;
    /**
     * Lowercase names ending in 5 rise by one from ID_a5 at 12 to ID_o5 at 26. They resume at 29
     * with ID_p5 and reach 33 at ID_t5.
     */
    public static final int ID_a5 = 12;
    public static final int ID_a6 = 5;
    public static final int ID_a7 = 25;
    /**
     * Lowercase names ending in 8 run from ID_a8 at 34 to ID_u8 at 54. They then jump to 57 at
     * ID_v8 and continue to ID_z8 at 61.
     */
    public static final int ID_a8 = 34;
    public static final int ID_b0 = 0;
    public static final int ID_b1 = 27;
    public static final int ID_b2 = 0;
    /**
     * ID_b3 and ID_c3 hold 19 and 20, far above the other names ending in 3, which stay at 11 or
     * below.
     */
    public static final int ID_b3 = 19;
    public static final int ID_b4 = 1;
    public static final int ID_b5 = 13;
    public static final int ID_b6 = 6;
    public static final int ID_b8 = 35;
    public static final int ID_c0 = 1;
    public static final int ID_c1 = 28;
    public static final int ID_c3 = 20;
    public static final int ID_c4 = 2;
    public static final int ID_c5 = 14;
    public static final int ID_c6 = 9;
    /**
     * Lowercase names ending in 7 count from ID_c7 at 0 to ID_m7 at 10. ID_n7 then holds 12 and
     * ID_o7 holds 14, skipping odd steps, before ID_q7 and ID_s7 restart at 0.
     */
    public static final int ID_c7 = 0;
    public static final int ID_c8 = 36;
    public static final int ID_d1 = 29;
    public static final int ID_d2 = 0;
    public static final int ID_d5 = 15;
    public static final int ID_d6 = 10;
    public static final int ID_d7 = 1;
    public static final int ID_d8 = 37;
    public static final int ID_e0 = 0;
    public static final int ID_e1 = 30;
    public static final int ID_e2 = 1;
    /**
     * ID_e3, ID_f3 and ID_g3 hold 0, 1 and 2, the same values as ID_C3, ID_D3 and ID_E3.
     */
    public static final int ID_e3 = 0;
    public static final int ID_e5 = 16;
    public static final int ID_e7 = 2;
    public static final int ID_e8 = 38;
    public static final int ID_f0 = 1;
    public static final int ID_f1 = 31;
    public static final int ID_f3 = 1;
    public static final int ID_f4 = 0;
    public static final int ID_f5 = 17;
    public static final int ID_f7 = 3;
    public static final int ID_f8 = 39;
    public static final int ID_g0 = 2;
    public static final int ID_g1 = 32;
    public static final int ID_g3 = 2;
    public static final int ID_g4 = 1;
    public static final int ID_g5 = 18;
    public static final int ID_g7 = 4;
    public static final int ID_g8 = 40;
    public static final int ID_h0 = 3;
    public static final int ID_h1 = 33;
    public static final int ID_h4 = 2;
    public static final int ID_h5 = 19;
    public static final int ID_h6 = 0;
    public static final int ID_h7 = 5;
    public static final int ID_h8 = 41;
    public static final int ID_i0 = 4;
    public static final int ID_i1 = 34;
    public static final int ID_i2 = 0;
    /**
     * Lowercase names ending in 3 run from ID_i3 at 1 to ID_l3 at 4. ID_m3 jumps to 6, and the run
     * goes on to ID_p3 at 9.
     */
    public static final int ID_i3 = 1;
    public static final int ID_i5 = 20;
    public static final int ID_i6 = 1;
    public static final int ID_i7 = 6;
    public static final int ID_i8 = 42;
    public static final int ID_j0 = 5;
    public static final int ID_j1 = 35;
    public static final int ID_j2 = 1;
    public static final int ID_j3 = 2;
    public static final int ID_j5 = 21;
    public static final int ID_j6 = 2;
    public static final int ID_j7 = 7;
    public static final int ID_j8 = 43;
    public static final int ID_k0 = 6;
    public static final int ID_k1 = 36;
    public static final int ID_k2 = 2;
    public static final int ID_k3 = 3;
    public static final int ID_k5 = 22;
    public static final int ID_k6 = 3;
    public static final int ID_k7 = 8;
    public static final int ID_k8 = 44;
    /**
     * Names made of a bare lowercase letter count from ID_l at 0 through ID_s at 7. A separate
     * count starts at ID_v with 0.
     */
    public static final int ID_l = 0;
    public static final int ID_l0 = 7;
    public static final int ID_l1 = 37;
    public static final int ID_l3 = 4;
    public static final int ID_l5 = 23;
    public static final int ID_l6 = 4;
    public static final int ID_l7 = 9;
    public static final int ID_l8 = 45;
    public static final int ID_m = 1;
    public static final int ID_m0 = 8;
    public static final int ID_m1 = 39;
    public static final int ID_m3 = 6;
    public static final int ID_m5 = 24;
    public static final int ID_m6 = 5;
    public static final int ID_m7 = 10;
    public static final int ID_m8 = 46;
    public static final int ID_n = 2;
    public static final int ID_n0 = 9;
    public static final int ID_n1 = 40;
    public static final int ID_n3 = 7;
    public static final int ID_n5 = 25;
    public static final int ID_n6 = 6;
    public static final int ID_n7 = 12;
    public static final int ID_n8 = 47;
    public static final int ID_o = 3;
    public static final int ID_o0 = 10;
    public static final int ID_o1 = 41;
    public static final int ID_o3 = 8;
    public static final int ID_o5 = 26;
    public static final int ID_o6 = 7;
    public static final int ID_o7 = 14;
    public static final int ID_o8 = 48;
    public static final int ID_p = 4;
    public static final int ID_p0 = 11;
    public static final int ID_p3 = 9;
    public static final int ID_p5 = 29;
    public static final int ID_p8 = 49;
    public static final int ID_q = 5;
    public static final int ID_q0 = 12;
    /**
     * ID_q1 through ID_w1 rise by one from 0 to 6, a small run apart from the 26 to 41 values of
     * the ID_a1 to ID_o1 names.
     */
    public static final int ID_q1 = 0;
    public static final int ID_q5 = 30;
    public static final int ID_q7 = 0;
    public static final int ID_q8 = 50;
    public static final int ID_r = 6;
    public static final int ID_r0 = 13;
    public static final int ID_r1 = 1;
    /**
     * ID_r3 through ID_z3 rise by one from 0 to 8. ID_x3 at 6 therefore equals ID_I3 and ID_m3.
     */
    public static final int ID_r3 = 0;
    public static final int ID_r5 = 31;
    public static final int ID_r8 = 51;
    public static final int ID_s = 7;
    public static final int ID_s0 = 14;
    public static final int ID_s1 = 2;
    public static final int ID_s3 = 1;
    /**
     * ID_s4 through ID_w4 count 0 to 4, and ID_y4 and ID_z4 restart at 0 and 1.
     */
    public static final int ID_s4 = 0;
    public static final int ID_s5 = 32;
    public static final int ID_s7 = 0;
    public static final int ID_s8 = 52;
    public static final int ID_t0 = 15;
    public static final int ID_t1 = 3;
    public static final int ID_t3 = 2;
    public static final int ID_t4 = 1;
    public static final int ID_t5 = 33;
    public static final int ID_t7 = 1;
    public static final int ID_t8 = 53;
    public static final int ID_u0 = 16;
    public static final int ID_u1 = 4;
    public static final int ID_u3 = 3;
    public static final int ID_u4 = 2;
    public static final int ID_u7 = 2;
    public static final int ID_u8 = 54;
    /**
     * ID_v, ID_w and ID_x hold 0, 1 and 2, so ID_v equals ID_l and ID_E.
     */
    public static final int ID_v = 0;
    public static final int ID_v0 = 17;
    public static final int ID_v1 = 5;
    public static final int ID_v3 = 4;
    public static final int ID_v4 = 3;
    public static final int ID_v7 = 3;
    public static final int ID_v8 = 57;
    public static final int ID_w = 1;
    public static final int ID_w1 = 6;
    public static final int ID_w3 = 5;
    public static final int ID_w4 = 4;
    public static final int ID_w7 = 4;
    public static final int ID_w8 = 58;
    public static final int ID_x = 2;
    public static final int ID_x3 = 6;
    public static final int ID_x6 = 0;
    public static final int ID_x7 = 5;
    public static final int ID_x8 = 59;
    public static final int ID_y0 = 3;
    /**
     * ID_y1, ID_y2 and ID_y4 are all 0 while ID_y0 is 3 and ID_y3 is 7. Names that share a letter
     * do not share an ordering.
     */
    public static final int ID_y1 = 0;
    public static final int ID_y2 = 0;
    public static final int ID_y3 = 7;
    public static final int ID_y4 = 0;
    public static final int ID_y6 = 1;
    public static final int ID_y7 = 6;
    public static final int ID_y8 = 60;
    public static final int ID_z1 = 1;
    public static final int ID_z2 = 1;
    public static final int ID_z3 = 8;
    public static final int ID_z4 = 1;
    public static final int ID_z6 = 2;
    public static final int ID_z7 = 7;
    /**
     * ID_z8 at 61 is followed in value by ID_A8 at 62 above, so the run of names ending in 8
     * continues from lowercase into uppercase.
     */
    public static final int ID_z8 = 61;
    /**
     * The arrays hold int literals in the order written. IDS_a has 29 elements, so valid positions
     * are 0 through 28. Its elements rise strictly, for example 2130968655, 2130968662,
     * 2130968663, which lets java.util.Arrays.binarySearch give a defined answer on it; that
     * method's result is undefined on unsorted input.
     */
    public static final int[] IDS_a = {2130968655, 2130968662, 2130968663, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130968909, 2130968941, 2130968942, 2130968976, 2130969092, 2130969099, 2130969105, 2130969106, 2130969110, 2130969130, 2130969156, 2130969279, 2130969379, 2130969442, 2130969461, 2130969462, 2130969590, 2130969594, 2130969728, 2130969741};
    /**
     * A one-element array, so its only valid position is 0. Its value 16842931 is also the first
     * element of IDS_R1, IDS_w2 and IDS_N4.
     */
    public static final int[] IDS_b = {16842931};
    /**
     * Holds just 16843071, which also appears inside IDS_x0, IDS_M1, IDS_N1, IDS_P1, IDS_I8 and
     * IDS_r7.
     */
    public static final int[] IDS_c = {16843071};
    /**
     * A zero-length array. A loop over it runs no times, and any indexed read such as IDS_d[0]
     * throws ArrayIndexOutOfBoundsException.
     */
    public static final int[] IDS_d = new int[0];
    /**
     * Five of its six elements, 2130968655, 2130968662, 2130969092, 2130969594 and 2130969741,
     * also occur in IDS_a; only 2130968798 is not in IDS_a. The shared values sit at different
     * positions, for example 2130969092 is at 3 here and at 13 in IDS_a.
     */
    public static final int[] IDS_e = {2130968655, 2130968662, 2130968798, 2130969092, 2130969594, 2130969741};
    public static final int[] IDS_f = {2130969005, 2130969137};
    public static final int[] IDS_g = {16842994, 2130968716, 2130968717, 2130969268, 2130969269, 2130969374, 2130969537, 2130969539};
    /**
     * Has the same six values in the same order as IDS_r6, but the two are separate array objects.
     * IDS_h == IDS_r6 is false while Arrays.equals(IDS_h, IDS_r6) is true.
     */
    public static final int[] IDS_h = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] IDS_i = {16842960, 16843161};
    /**
     * 16843161 is the first element here, the last of IDS_i and the only element of IDS_s6. A
     * lookup by value therefore finds it at position 0, 1 or 0 depending on which array is
     * searched.
     */
    public static final int[] IDS_j = {16843161, 16843849, 16843850, 16843851};
    public static final int[] IDS_k = {16842964, 16843919, 16844096, 2130968976, 2130969006, 2130969258, 2130969259, 2130969579};
    /**
     * Four values with one gap: 2130969575 lies between 2130969574 and 2130969576 but is not in
     * this array. It appears in IDS_B3 instead.
     */
    public static final int[] IDS_t = {2130969573, 2130969574, 2130969576, 2130969577};
    public static final int[] IDS_u = {2130969254, 2130969255, 2130969256};
    public static final int[] IDS_y = {16843033, 2130969563, 2130969726, 2130969727};
    public static final int[] IDS_z = {16843074, 2130969722, 2130969723, 2130969724};
    /**
     * 16842804 is the first element here and also of IDS_B, IDS_z0, IDS_Z3, IDS_D8 and IDS_I8.
     */
    public static final int[] IDS_A = {16842804, 16843117, 16843118, 16843119, 16843120, 16843666, 16843667};
    /**
     * Holds 22 elements in rising order, positions 0 to 21. The four large values of IDS_b7,
     * 2130969069, 2130969078, 2130969643 and 2130969698, all appear here, but with 2130969183 and
     * 2130969261 between them.
     */
    public static final int[] IDS_B = {16842804, 2130968649, 2130968650, 2130968651, 2130968652, 2130968653, 2130968955, 2130968956, 2130968957, 2130968958, 2130968960, 2130968961, 2130968962, 2130968963, 2130968980, 2130969038, 2130969069, 2130969078, 2130969183, 2130969261, 2130969643, 2130969698};
    /**
     * Only its first two elements, 16842839 and 16842926, are below seventeen million. From
     * position 2 onward the values start at 2130968579.
     */
    public static final int[] IDS_C = {16842839, 16842926, 2130968579, 2130968580, 2130968581, 2130968582, 2130968583, 2130968584, 2130968585, 2130968586, 2130968587, 2130968588, 2130968589, 2130968590, 2130968591, 2130968593, 2130968594, 2130968595, 2130968596, 2130968597, 2130968598, 2130968599, 2130968600, 2130968601, 2130968602, 2130968603, 2130968604, 2130968605, 2130968606, 2130968607, 2130968608, 2130968609, 2130968610, 2130968611, 2130968616, 2130968622, 2130968623, 2130968624, 2130968625, 2130968648, 2130968691, 2130968709, 2130968710, 2130968711, 2130968712, 2130968713, 2130968719, 2130968720, 2130968746, 2130968755, 2130968811, 2130968812, 2130968813, 2130968815, 2130968816, 2130968818, 2130968819, 2130968836, 2130968838, 2130968850, 2130968879, 2130968932, 2130968937, 2130968938, 2130968944, 2130968949, 2130968967, 2130968968, 2130968972, 2130968973, 2130968975, 2130969105, 2130969124, 2130969264, 2130969265, 2130969266, 2130969267, 2130969270, 2130969271, 2130969272, 2130969273, 2130969274, 2130969275, 2130969276, 2130969277, 2130969278, 2130969409, 2130969410, 2130969411, 2130969441, 2130969443, 2130969469, 2130969471, 2130969472, 2130969473, 2130969502, 2130969512, 2130969514, 2130969515, 2130969551, 2130969552, 2130969606, 2130969666, 2130969668, 2130969669, 2130969670, 2130969672, 2130969673, 2130969674, 2130969675, 2130969686, 2130969687, 2130969744, 2130969745, 2130969747, 2130969748, 2130969787, 2130969802, 2130969803, 2130969804, 2130969805, 2130969806, 2130969807, 2130969808, 2130969809, 2130969810, 2130969811};
    public static final int[] IDS_D = {2130968656, 2130968666, 2130968667, 2130968669, 2130968670, 2130968671, 2130969107, 2130969108, 2130969322, 2130969388, 2130969785, 2130969786};
    public static final int[] IDS_Q = {16843065, 2130969097, 2130969132, 2130969335, 2130969529, 2130969531, 2130969756, 2130969759, 2130969761};
    public static final int[] IDS_Z = {2130968664, 2130968976, 2130969023, 2130969024, 2130969025, 2130969026, 2130969027, 2130969100, 2130969378, 2130969402, 2130969404, 2130969405};
    public static final int[] IDS_a0 = {16843072, 2130969150};
    /**
     * Ends with the pair 2130969522 and 2130969525, which is exactly the content of IDS_S3. The
     * same pair also appears in IDS_z0, IDS_Z1, IDS_J2, IDS_B3, IDS_N4, IDS_U5 and IDS_r7.
     */
    public static final int[] IDS_d0 = {16843039, 16843040, 16843840, 2130968664, 2130968678, 2130968679, 2130968680, 2130968681, 2130968682, 2130968684, 2130968685, 2130968686, 2130969085, 2130969402, 2130969404, 2130969405, 2130969408, 2130969522, 2130969525};
    public static final int[] IDS_w0 = {2130968630};
    /**
     * Its last five values, 2130968869, 2130968870, 2130968872, 2130968873 and 2130968875, also
     * open IDS_U5. IDS_U5 additionally holds 2130968871 and 2130968874, so the same value can sit
     * at different positions in the two arrays.
     */
    public static final int[] IDS_x0 = {16843071, 16843072, 2130968723, 2130968724, 2130968725, 2130968727, 2130968728, 2130968729, 2130968869, 2130968870, 2130968872, 2130968873, 2130968875};
    public static final int[] IDS_z0 = {16842804, 16842901, 16842904, 16842923, 16843039, 16843087, 16843237, 2130968749, 2130968750, 2130968753, 2130968754, 2130968756, 2130968757, 2130968758, 2130968760, 2130968761, 2130968762, 2130968763, 2130968764, 2130968765, 2130968766, 2130968771, 2130968772, 2130968773, 2130968775, 2130968791, 2130968792, 2130968793, 2130968794, 2130968795, 2130968796, 2130968797, 2130968992, 2130969098, 2130969111, 2130969116, 2130969485, 2130969522, 2130969525, 2130969533, 2130969688, 2130969703};
    /**
     * Shares 2130969516 and 2130969542 with IDS_d3. Here they are at positions 4 and 6, while in
     * IDS_d3 they are at 1 and 2.
     */
    public static final int[] IDS_p1 = {2130968748, 2130968767, 2130968768, 2130968769, 2130969516, 2130969540, 2130969542};
    public static final int[] IDS_x1 = {2130969133, 2130969135, 2130969136};
    public static final int[] IDS_B1 = {2130968787, 2130968790};
    public static final int[] IDS_E1 = {2130968788, 2130969310, 2130969517};
    public static final int[] IDS_I1 = {2130968802, 2130968803, 2130968804, 2130968877, 2130969008, 2130969009, 2130969010, 2130969011, 2130969012, 2130969013, 2130969014, 2130969015, 2130969022, 2130969080, 2130969325, 2130969495, 2130969497, 2130969580, 2130969728, 2130969730, 2130969731, 2130969738, 2130969743};
    public static final int[] IDS_J1 = {2130969192, 2130969193};
    public static final int[] IDS_K1 = {16843173, 16843551, 16844359, 2130968631, 2130969179};
    public static final int[] IDS_L1 = {16843015, 2130968714, 2130968721, 2130968722};
    /**
     * Largely the same values as IDS_P1, but positions drift. 16843551 is at position 13 here and
     * at 15 in IDS_P1, because IDS_P1 has 16843189 and 16843190 before it. A position taken from
     * one array cannot be reused on the other.
     */
    public static final int[] IDS_M1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636, 2130968673, 2130968674, 2130968675, 2130968741, 2130968858, 2130968859, 2130968954, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969088, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969252, 2130969257, 2130969368, 2130969369, 2130969419, 2130969428, 2130969434, 2130969463, 2130969464, 2130969465, 2130969764, 2130969766, 2130969768, 2130969792};
    public static final int[] IDS_N1 = {16842948, 16842965, 16842966, 16842967, 16842968, 16842969, 16842972, 16842996, 16842997, 16842998, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843699, 16843700, 16843701, 16843702, 16843840, 16844091, 16844092, 2130968673, 2130968674, 2130968675, 2130968741, 2130968779, 2130968780, 2130968781, 2130968782, 2130968783, 2130968855, 2130968858, 2130968859, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969088, 2130969186, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969252, 2130969253, 2130969257};
    public static final int[] IDS_O1 = {2130968861, 2130969433};
    /**
     * Compared with IDS_M1 this array adds 16843189 and 16843190 and lacks 2130969212 and
     * 2130969235, among other differences, so the elements after each such point shift position.
     */
    public static final int[] IDS_P1 = {16842948, 16842960, 16842972, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843039, 16843040, 16843071, 16843072, 16843189, 16843190, 16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843701, 16843702, 16843770, 16843840, 2130968635, 2130968636, 2130968673, 2130968674, 2130968675, 2130968741, 2130968854, 2130968858, 2130968859, 2130968930, 2130968954, 2130969049, 2130969050, 2130969051, 2130969052, 2130969053, 2130969054, 2130969055, 2130969056, 2130969057, 2130969058, 2130969059, 2130969060, 2130969061, 2130969063, 2130969064, 2130969065, 2130969066, 2130969067, 2130969088, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969228, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969252, 2130969257, 2130969368, 2130969369, 2130969419, 2130969428, 2130969434, 2130969465, 2130969766, 2130969768};
    public static final int[] IDS_Q1 = {2130969178, 2130969578};
    public static final int[] IDS_R1 = {16842931, 2130969189, 2130969190, 2130969191, 2130969240, 2130969250, 2130969251};
    public static final int[] IDS_S1 = {2130968646, 2130968903, 2130968904, 2130968905, 2130968906, 2130968907, 2130968908, 2130968910, 2130968911, 2130968912, 2130969331};
    public static final int[] IDS_T1 = {2130968644, 2130968645, 2130968672, 2130968810, 2130968959, 2130969084, 2130969550, 2130969710};
    public static final int[] IDS_U1 = {2130968976};
    public static final int[] IDS_V1 = {2130968801, 2130968976, 2130969016, 2130969098, 2130969533, 2130969538};
    public static final int[] IDS_W1 = {2130968676, 2130968677};
    public static final int[] IDS_Z1 = {16842766, 2130968664, 2130968665, 2130968690, 2130968976, 2130968992, 2130969028, 2130969029, 2130969098, 2130969109, 2130969324, 2130969459, 2130969485, 2130969522, 2130969525, 2130969533, 2130969778};
    /**
     * Its single value 2130968676 is also position 0 of IDS_W1, whose second element is
     * 2130968677.
     */
    public static final int[] IDS_a2 = {2130968676};
    public static final int[] IDS_c2 = {2130969167, 2130969262};
    public static final int[] IDS_f2 = {2130969070, 2130969071, 2130969072, 2130969073, 2130969074, 2130969075, 2130969076};
    public static final int[] IDS_g2 = {16844082, 16844083, 16844095, 16844143, 16844144, 2130969068, 2130969077, 2130969078, 2130969079, 2130969774};
    public static final int[] IDS_h2 = {16843017, 16843264, 2130969081};
    public static final int[] IDS_l2 = {16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051};
    public static final int[] IDS_m2 = {16843173, 16844052};
    public static final int[] IDS_n2 = {2130968633, 2130968687, 2130968708, 2130968878, 2130968900, 2130969125, 2130969126, 2130969127, 2130969128, 2130969400, 2130969487, 2130969488, 2130969490, 2130969794};
    public static final int[] IDS_o2 = {2130969402, 2130969404, 2130969405, 2130969408};
    /**
     * Begins like IDS_q2 but holds 16843552 and 16843553, which IDS_q2 lacks. Its second element
     * is therefore 16843552 here but 16843554 in IDS_q2.
     */
    public static final int[] IDS_p2 = {16843551, 16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968902, 2130969083, 2130969368, 2130969370, 2130969764, 2130969766, 2130969768};
    /**
     * Same length as IDS_s2 at 21 elements, and the first 16 match. This array ends with
     * 2130969796 through 2130969800 while IDS_s2 ends with 2130969795 through 2130969799, so
     * 2130969796 is at position 16 here and 17 there.
     */
    public static final int[] IDS_q2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968902, 2130969083, 2130969368, 2130969370, 2130969766, 2130969768, 2130969796, 2130969797, 2130969798, 2130969799, 2130969800};
    public static final int[] IDS_r2 = {2130968902, 2130968954, 2130969083, 2130969176, 2130969370, 2130969419, 2130969422, 2130969423, 2130969424, 2130969425, 2130969543, 2130969766};
    public static final int[] IDS_s2 = {16843551, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130968902, 2130969083, 2130969368, 2130969370, 2130969766, 2130969768, 2130969795, 2130969796, 2130969797, 2130969798, 2130969799};
    public static final int[] IDS_t2 = {2130969083, 2130969370, 2130969371, 2130969372, 2130969390, 2130969392, 2130969393, 2130969770, 2130969771, 2130969772, 2130969789, 2130969790, 2130969791};
    public static final int[] IDS_u2 = {16842948, 16842996, 16842997, 16842999, 16843000, 16843001, 16843002, 16843701, 16843702, 2130968673, 2130968674, 2130968675, 2130968741, 2130968858, 2130968859, 2130969088, 2130969194, 2130969195, 2130969196, 2130969197, 2130969198, 2130969199, 2130969200, 2130969201, 2130969202, 2130969203, 2130969204, 2130969205, 2130969206, 2130969207, 2130969208, 2130969209, 2130969210, 2130969211, 2130969212, 2130969213, 2130969214, 2130969215, 2130969216, 2130969217, 2130969218, 2130969219, 2130969220, 2130969221, 2130969222, 2130969223, 2130969224, 2130969225, 2130969226, 2130969227, 2130969229, 2130969230, 2130969231, 2130969232, 2130969233, 2130969234, 2130969235, 2130969236, 2130969237, 2130969238, 2130969239, 2130969241, 2130969242, 2130969243, 2130969244, 2130969245, 2130969246, 2130969247, 2130969248, 2130969249, 2130969252, 2130969257, 2130969323, 2130969327, 2130969334, 2130969338};
    public static final int[] IDS_v2 = {16842927, 16842948, 16843046, 16843047, 16843048, 2130968942, 2130968947, 2130969328, 2130969532};
    public static final int[] IDS_w2 = {16842931, 16842996, 16842997, 16843137};
    public static final int[] IDS_x2 = {2130969129, 2130969134};
    /**
     * Two adjacent values, 16843436 and 16843437, at positions 0 and 1.
     */
    public static final int[] IDS_A2 = {16843436, 16843437};
    /**
     * Four consecutive values from 2130968657 to 2130968660, so value minus 2130968657 equals the
     * position in this array.
     */
    public static final int[] IDS_B2 = {2130968657, 2130968658, 2130968659, 2130968660};
    /**
     * Six consecutive values from 2130969282 to 2130969287, positions 0 through 5.
     */
    public static final int[] IDS_G2 = {2130969282, 2130969283, 2130969284, 2130969285, 2130969286, 2130969287};
    public static final int[] IDS_H2 = {16843296};
    public static final int[] IDS_J2 = {16842964, 16843191, 16843192, 16843193, 16843194, 16843237, 2130968664, 2130968665, 2130968886, 2130968976, 2130969110, 2130969112, 2130969113, 2130969114, 2130969117, 2130969118, 2130969485, 2130969522, 2130969525, 2130969581, 2130969582};
    public static final int[] IDS_d3 = {2130968747, 2130969516, 2130969542};
    public static final int[] IDS_h3 = {16843277, 2130968915, 2130968916, 2130968917, 2130968918, 2130969385, 2130969470, 2130969812, 2130969813, 2130969814};
    public static final int[] IDS_q3 = {16843191, 16843192, 16843193, 16843194, 2130969148, 2130969160, 2130969161, 2130969168, 2130969169, 2130969173};
    public static final int[] IDS_B3 = {16843237, 2130968726, 2130968749, 2130968751, 2130968752, 2130968753, 2130969485, 2130969522, 2130969525, 2130969575, 2130969581, 2130969582};
    /**
     * Holds the same two values as IDS_P3, 2130968721 and 2130969779, as a separate array object.
     * 2130969779 is also the only element of IDS_v6.
     */
    public static final int[] IDS_L3 = {2130968721, 2130969779};
    public static final int[] IDS_O3 = {2130968943, 2130968945, 2130968946, 2130968948};
    public static final int[] IDS_P3 = {2130968721, 2130969779};
    /**
     * Two elements, 2130969522 at position 0 and 2130969525 at position 1. The same pair appears
     * in many other arrays here at other positions.
     */
    public static final int[] IDS_S3 = {2130969522, 2130969525};
    /**
     * Differs from IDS_Z3 only at position 0, 16843958 here against 16842804 there. Positions 1
     * and 2 hold 16844159 and 2130969261 in both.
     */
    public static final int[] IDS_V3 = {16843958, 16844159, 2130969261};
    public static final int[] IDS_Z3 = {16842804, 16844159, 2130969261};
    public static final int[] IDS_d4 = {2130968789, 2130969177};
    public static final int[] IDS_e4 = {2130969378, 2130969591, 2130969729};
    /**
     * Shares 16842766, 16842960, 16843156, 16843230 and 16843231 with IDS_j4, but its last value
     * 16843232 does not occur in IDS_j4.
     */
    public static final int[] IDS_i4 = {16842766, 16842960, 16843156, 16843230, 16843231, 16843232};
    public static final int[] IDS_j4 = {16842754, 16842766, 16842960, 16843014, 16843156, 16843230, 16843231, 16843233, 16843234, 16843235, 16843236, 16843237, 16843375, 2130968592, 2130968612, 2130968614, 2130968632, 2130968862, 2130969117, 2130969118, 2130969389, 2130969530, 2130969750};
    public static final int[] IDS_k4 = {16842926, 16843052, 16843053, 16843054, 16843055, 16843056, 16843057, 2130969458, 2130969583};
    /**
     * Six consecutive values, 2130969339 through 2130969344, positions 0 through 5.
     */
    public static final int[] IDS_l4 = {2130969339, 2130969340, 2130969341, 2130969342, 2130969343, 2130969344};
    public static final int[] IDS_m4 = {2130968635, 2130968636, 2130968954, 2130969367, 2130969369, 2130969419, 2130969463, 2130969464, 2130969465, 2130969766};
    public static final int[] IDS_n4 = {2130969391, 2130969394};
    public static final int[] IDS_o4 = {2130968641, 2130968901, 2130969186, 2130969345, 2130969368, 2130969534};
    public static final int[] IDS_p4 = {2130968919, 2130969187};
    public static final int[] IDS_q4 = {2130969640, 2130969641, 2130969642};
    public static final int[] IDS_r4 = {16843093, 16843097, 16843173, 2130969281, 2130969522};
    public static final int[] IDS_x4 = {2130968664, 2130968976, 2130969146, 2130969147, 2130969152, 2130969153, 2130969157, 2130969158, 2130969159, 2130969171, 2130969172, 2130969173, 2130969182, 2130969329};
    public static final int[] IDS_M4 = {2130969091, 2130969155, 2130969330};
    public static final int[] IDS_N4 = {16842931, 16842964, 16842973, 16843039, 2130968693, 2130968945, 2130968946, 2130968965, 2130968976, 2130969091, 2130969147, 2130969149, 2130969151, 2130969152, 2130969153, 2130969154, 2130969160, 2130969161, 2130969162, 2130969163, 2130969164, 2130969165, 2130969166, 2130969170, 2130969173, 2130969174, 2130969329, 2130969522, 2130969525, 2130969584, 2130969585, 2130969586, 2130969587, 2130969751};
    public static final int[] IDS_u5 = {2130968786, 2130969638};
    public static final int[] IDS_v5 = {2130968647, 2130968951, 2130968952, 2130968953, 2130969260, 2130969319, 2130969326, 2130969373, 2130969383, 2130969396, 2130969486, 2130969558, 2130969559, 2130969560, 2130969561, 2130969562, 2130969752, 2130969753, 2130969754};
    public static final int[] IDS_w5 = {16843126, 16843465, 2130969399};
    public static final int[] IDS_x5 = {2130969572};
    public static final int[] IDS_y5 = {16842972, 16843551, 2130969228, 2130969368, 2130969792};
    public static final int[] IDS_z5 = {2130969310};
    public static final int[] IDS_B5 = {2130969336, 2130969784};
    public static final int[] IDS_C5 = {2130969401, 2130969407};
    public static final int[] IDS_D5 = {16842948, 16842987, 16842993, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969188, 2130969484, 2130969549, 2130969564};
    public static final int[] IDS_E5 = {2130969140};
    public static final int[] IDS_G5 = {2130968683};
    public static final int[] IDS_I5 = {16842970, 16843039, 16843296, 16843364, 2130968791, 2130968853, 2130968924, 2130969086, 2130969119, 2130969185, 2130969466, 2130969467, 2130969499, 2130969500, 2130969588, 2130969598, 2130969793};
    /**
     * Ten values running from 2130968881 to 2130968891 with 2130968886 left out. The skipped value
     * appears in IDS_J2, and every element after the gap sits one position lower than a plain
     * count from 2130968881 would give.
     */
    public static final int[] IDS_J5 = {2130968881, 2130968882, 2130968883, 2130968884, 2130968885, 2130968887, 2130968888, 2130968889, 2130968890, 2130968891};
    /**
     * Holds 2130968869 through 2130968875 without a gap, then 2130969522, 2130969525, 2130969581
     * and 2130969582, for 11 elements.
     */
    public static final int[] IDS_U5 = {2130968869, 2130968870, 2130968871, 2130968872, 2130968873, 2130968874, 2130968875, 2130969522, 2130969525, 2130969581, 2130969582};
    public static final int[] IDS_e6 = {16842766, 16842788, 16843078, 16843486, 16843487, 2130969089, 2130969090, 2130969180, 2130969181, 2130969711, 2130969712, 2130969713, 2130969714, 2130969715, 2130969719, 2130969720, 2130969721, 2130969725, 2130969756, 2130969757, 2130969758, 2130969760};
    public static final int[] IDS_f6 = {2130969545, 2130969546, 2130969547};
    public static final int[] IDS_g6 = {16843039, 2130968613, 2130968637, 2130968661, 2130968664, 2130968665, 2130968976, 2130969320};
    public static final int[] IDS_p6 = {16842930, 16843126, 16843131, 16843362, 2130969442};
    public static final int[] IDS_q6 = {16842960, 2130968860};
    /**
     * Equal in content to IDS_h but a distinct array object, so an identity check between the two
     * is false.
     */
    public static final int[] IDS_r6 = {16843036, 16843156, 16843157, 16843158, 16843532, 16843533};
    public static final int[] IDS_s6 = {16843161};
    public static final int[] IDS_t6 = {2130968925};
    public static final int[] IDS_u6 = {16843044, 16843045, 16843074, 2130969536, 2130969557, 2130969602, 2130969603, 2130969607, 2130969716, 2130969717, 2130969718, 2130969755, 2130969762, 2130969763};
    public static final int[] IDS_v6 = {2130969779};
    public static final int[] IDS_w6 = {16842754, 16842994, 16843087};
    /**
     * 26 elements: 2130969610 through 2130969631 without a gap, then 2130969633, 2130969635,
     * 2130969636 and 2130969637. From 2130969633 on, the position no longer equals value minus
     * 2130969610.
     */
    public static final int[] IDS_A6 = {2130969610, 2130969611, 2130969612, 2130969613, 2130969614, 2130969615, 2130969616, 2130969617, 2130969618, 2130969619, 2130969620, 2130969621, 2130969622, 2130969623, 2130969624, 2130969625, 2130969626, 2130969627, 2130969628, 2130969629, 2130969630, 2130969631, 2130969633, 2130969635, 2130969636, 2130969637};
    /**
     * Sixteen elements. Twelve are below seventeen million, and the last four also appear in
     * IDS_B.
     */
    public static final int[] IDS_b7 = {16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969069, 2130969078, 2130969643, 2130969698};
    public static final int[] IDS_p7 = {2130969693};
    public static final int[] IDS_r7 = {16842766, 16842906, 16843039, 16843071, 16843088, 2130968697, 2130968698, 2130968699, 2130968700, 2130968701, 2130968702, 2130968703, 2130968704, 2130968705, 2130968706, 2130968707, 2130968894, 2130968895, 2130968896, 2130968897, 2130968898, 2130968899, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968996, 2130968997, 2130968998, 2130968999, 2130969000, 2130969001, 2130969002, 2130969007, 2130969093, 2130969094, 2130969095, 2130969096, 2130969101, 2130969102, 2130969103, 2130969104, 2130969414, 2130969415, 2130969416, 2130969417, 2130969418, 2130969430, 2130969431, 2130969432, 2130969455, 2130969456, 2130969457, 2130969522, 2130969525, 2130969567, 2130969568, 2130969569, 2130969570, 2130969571, 2130969595, 2130969596, 2130969597};
    public static final int[] IDS_D8 = {16842804, 2130968990, 2130968991};
    public static final int[] IDS_H8 = {16842927, 16843072, 2130968715, 2130968799, 2130968800, 2130968863, 2130968864, 2130968865, 2130968866, 2130968867, 2130968868, 2130969279, 2130969280, 2130969321, 2130969329, 2130969376, 2130969377, 2130969442, 2130969590, 2130969592, 2130969593, 2130969728, 2130969732, 2130969733, 2130969734, 2130969735, 2130969736, 2130969737, 2130969739, 2130969740};
    public static final int[] IDS_I8 = {16842804, 16842904, 16842965, 16842998, 16843071, 16843072, 16843087, 2130968664};
    public static final int[] IDS_J8 = {16843552, 16843553, 16843554, 16843555, 16843556, 16843557, 16843558, 16843559, 16843560, 16843770, 16843840, 2130969764};
    public static final int[] IDS_K8 = {16842960, 2130968654, 2130968856, 2130968857, 2130968970, 2130969187, 2130969365, 2130969419, 2130969565, 2130969765, 2130969767};
    public static final int[] IDS_L8 = {2130968860, 2130969479, 2130969480, 2130969481, 2130969482};
    public static final int[] IDS_M8 = {16842752, 16842970, 2130969403, 2130969406, 2130969708};
    public static final int[] IDS_N8 = {16842964, 2130968664, 2130968665};
    public static final int[] IDS_O8 = {16842948};
    /**
     * Three values. 16842960 is at position 0 here as in IDS_q6 and IDS_K8, while in IDS_i and
     * IDS_M1 it sits at position 1.
     */
    public static final int[] IDS_P8 = {16842960, 16842994, 16842995};
}
