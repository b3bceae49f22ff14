/*
 * Holds the working words as plain package-private long fields, with no methods, so every read and
 * write happens directly in the classes of this package. A new instance starts with each field at
 * zero, the Java default. Nothing here resets or copies the fields, so values stay from one call
 * to the next until a holder overwrites them.
 */
package unnamed;

/**
 * The words that BitMixer, BitsliceRound and BlockCipherRound read and rewrite in place. A round
 * keeps a reference to one state, so every holder of that state sees each round's writes.
 */
final class CipherState {
	/**
	 * Each field is a 64-bit signed value, so additions and shifts that run past the range wrap
	 * around under Java's rules instead of failing.
	 */
	long A, B, C, D, E, F, G, H, I, J, K, L;
	long M, N, O, P, R, T, U, V, W, X, Y, Z;
	long a, aA, aB, aC, aD, aE, aH, aI, aJ, aK, aL, aN;
	long aO, aP, aQ, aR, aS, aT, aU, aV, aW, aX, aY, aZ;
	long aa, ab, ac, ad, ae, af, ag, ah, ai, aj, ak, al;
	long am, an, ao, ap, aq, ar, as, at, au, av, aw, ax;
	long ay, az, b, bA, bB, bC, bD, bE, bF, bG, bH, bI;
	long bJ, bK, bL, bM, bN, bO, bP, bQ, bR, bT, bU, bV;
	long bW, bX, bY, bZ, ba, bb, bc, bd, be, bg, bh, bi;
	long bj, bk, bl, bm, bo, bp, bq, br, bs, bt, bu, bv;
	long bw, bx, by, bz, c, cb, cc, cd, ce, cf, cg, ch;
	long ci, d, e, f, g, h, i, j, k, l, m, n;
	long o, p, q, r, s, t, t0, t1, t2, t3, t4, t5;
	long t6, t8, t9, t10, t11, t12, t13, t14, t16, t17, t18, t20;
	long t21, t22, t23, t24, t25, t26, t27, t28, t29, t30, t31, t32;
	long t33, t34, t35, t36, t37, t38, t39, t40, t41, t42, t43, t44;
	long t45, t46, t47, t49, t50, t51, t52, t53, t54, t55, t56, t58;
	long t59, t60, t61, t62, t63, t64, t65, t66, t67, t68, t69, t70;
	long t71, t72, t73, t74, t75, t76, t77, t78, t79, t80, t81, t82;
	long t83, t84, t85, t86, t87, t88, t89, t90, t91, t92, t93, t94;
	long t95, t96, t97, t98, t99, t100, t101, t102, t103, t104, t105, t106;
	long t107, t108, t109, t110, t111, t112, t113, t114, t115, t116, t117, t118;
	long t119, t120, t121, t122, t123, t124, t125, t126, t127, t128, t129, t130;
	long t131, t132, t133, t134, t135, t136, t137, t138, t139, t140, t141, t142;
	long t143, t144, t145, t146, t147, t148, t149, t150, t151, t152, t153, t154;
	long t155, t156, t157, t158, t159, t160, t161, t162, t163, t164, u, w;
	/**
	 * The fields word0 through word153 make 154 separate fields rather than an array, so each one
	 * is named directly and none is reached by index.
	 */
	long word0, word1, word2, word3, word4, word5, word6, word7, word8, word9, word10, word11;
	long word12, word13, word14, word15, word16, word17, word18, word19, word20, word21, word22, word23;
	long word24, word25, word26, word27, word28, word29, word30, word31, word32, word33, word34, word35;
	long word36, word37, word38, word39, word40, word41, word42, word43, word44, word45, word46, word47;
	long word48, word49, word50, word51, word52, word53, word54, word55, word56, word57, word58, word59;
	long word60, word61, word62, word63, word64, word65, word66, word67, word68, word69, word70, word71;
	long word72, word73, word74, word75, word76, word77, word78, word79, word80, word81, word82, word83;
	long word84, word85, word86, word87, word88, word89, word90, word91, word92, word93, word94, word95;
	long word96, word97, word98, word99, word100, word101, word102, word103, word104, word105, word106, word107;
	long word108, word109, word110, word111, word112, word113, word114, word115, word116, word117, word118, word119;
	long word120, word121, word122, word123, word124, word125, word126, word127, word128, word129, word130, word131;
	long word132, word133, word134, word135, word136, word137, word138, word139, word140, word141, word142, word143;
	long word144, word145, word146, word147, word148, word149, word150, word151, word152, word153, x, z;
}
