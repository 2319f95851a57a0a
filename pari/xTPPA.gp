\\ TPPA, the two-point Pade approximant P/Q with /N+1, N/: deg P <= n + 1, deg Q <= n, by the matrix
\\ method: Q * funF - P = O(z^(n+1)) at the origin and R * funG - T = O(z^(n+1)) at infinity,
\\ where funG is the series in w = 1/z, R = z^(n+1) * Q(1/z) and T = z^(n+1) * P(1/z); the zeros
\\ of P go to q0, those of Q to q1.

\\ Appends the zeros of p to <session>q<i>.gpd, as 1/zero when flagInf is 1.
hpZeros(p, i) =
{
  my(a = polroots(if (flagInf, polrecip(p), p)));
  for (k = 1, #a, write(Str(strFile, "q", i, ".gpd"), real(a[k]), " ", imag(a[k])));
}

pariTPPA(n) =
{
  my([dp, dq] = [n + 1, n], f = Ser(funF, 'z), g = Ser(funG, 'z), M = matrix(2 * n + 2, 2 * n + 3), v);
  \\ columns: P_0 .. P_dp, then Q_0 .. Q_dq; rows: z^0 .. z^n at the origin, then at infinity
  for (r = 0, n,
    M[r + 1, r + 1] = -1;
    for (i = 0, min(r, dq), M[r + 1, dp + 2 + i] = polcoeff(f, r - i));
    if (n + 1 - r <= dp, M[n + 2 + r, n + 2 - r] = -1);
    for (i = 0, r, if (n + 1 - i <= dq, M[n + 2 + r, dp + n + 3 - i] = polcoeff(g, r - i))));
  v = matker(M)[, 1];
  hpZeros(Polrev(v[1 .. dp + 1], 'z), 0);
  hpZeros(Polrev(v[dp + 2 .. dp + dq + 2], 'z), 1);
}
