\\ HEPAD, the HEPA discriminant by the matrix method: with the HEPA polynomials of [1, funF, funG]
\\ (Q0 + Q1 * funF + Q2 * funG = O(z^s)), the zeros of D = Q1^2 - 4 * Q0 * Q2 go to q0.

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

pariHEPAD(n, m, l) =
{
  my(N = [n, m, l], Q = hpPols(matker(hpMatrix([1, funF, funG], N, 0))[, 1], N));
  hpZeros(Q[2]^2 - 4 * Q[1] * Q[3], 0);
}
