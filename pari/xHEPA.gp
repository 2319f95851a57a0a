\\ HEPA by the matrix method: type I Hermite-Pade polynomials of [1, funF, funG] with
\\ Q0 + Q1 * funF + Q2 * funG = O(z^s), s = n + m + l + 2; the zeros of Q0, Q1, Q2 go to q0, q1, q2.

\\ The coefficients of z^0 .. z^(s-1-e) of the system of the series F for the degrees N.
hpMatrix(F, N, e) =
{
  my(s = vecsum(N) + #N - 1 - e, M = matrix(s, s + e + 1), c = 0, f);
  for (j = 1, #N, f = Ser(F[j], 'z);
    for (i = 0, N[j], c++;
      for (r = i + 1, s, M[r, c] = polcoeff(f, r - 1 - i))));
  M;
}

\\ The polynomials Q_j of a kernel vector v.
hpPols(v, N) = my(c = 0); vector(#N, j, Polrev(vector(N[j] + 1, i, v[c++]), 'z));

\\ Appends the zeros of p to <session>q<i>.gpd, as 1/zero when flagInf is 1.
hpZeros(p, i) =
{
  my(a = polroots(if (flagInf, polrecip(p), p)));
  for (k = 1, #a, write(Str(strFile, "q", i, ".gpd"), real(a[k]), " ", imag(a[k])));
}

pariHEPA(n, m, l) =
{
  my(N = [n, m, l], Q = hpPols(matker(hpMatrix([1, funF, funG], N, 0))[, 1], N));
  for (i = 1, 3, hpZeros(Q[i], i - 1));
}
