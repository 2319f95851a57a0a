\\ HEPA by the Viskovatov algorithm: the rows funG, funF and 1 are eliminated up to z^v; in the row
\\ of least degree the multipliers of 1, funF and funG go to q0, q1 and q2.

\\ The Viskovatov elimination of the series F for k = 0 .. v: returns the multipliers W (row j holds
\\ the polynomial multipliers of F in row j) and the degrees D of the rows.
viskRows(F, v) =
{
  my(m = #F, S = vector(m, j, Ser(F[j], 'z)), W = matid(m), D = vector(m), p, c);
  for (k = 0, v, p = 0;
    for (j = 1, m, if (polcoeff(S[j], k) && (!p || D[j] < D[p]), p = j));
    if (!p, next);
    for (j = 1, m, if (j != p && polcoeff(S[j], k),
      c = polcoeff(S[j], k) / polcoeff(S[p], k); S[j] -= c * S[p]; W[j, ] -= c * W[p, ]));
    S[p] *= 'z; W[p, ] *= 'z; D[p]++);
  [W, D];
}

\\ Appends the zeros of p to <session>q<i>.gpd, as 1/zero when flagInf is 1.
hpZeros(p, i) =
{
  my(a = polroots(if (flagInf, polrecip(p), p)));
  for (k = 1, #a, write(Str(strFile, "q", i, ".gpd"), real(a[k]), " ", imag(a[k])));
}

viskHEPA(g, f, h, v) =
{
  my([W, D] = viskRows([g, f, h], v), r = vecsort(D, , 1)[1]);
  for (i = 0, 2, hpZeros(W[r, 3 - i], i));
}
