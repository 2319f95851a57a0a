\\ MHEPAS, the MHEPA determinants by the matrix method, with the MHEPA system of
\\ [1, funF, funG, funH]: without its last equation it has the kernel vectors A, B, and the zeros
\\ of A1 * B2 - A2 * B1 go to q0; without its last two equations it has the kernel vectors A, B, C,
\\ and the zeros of the 3x3 determinant of their funF, funG and funH multipliers go to q1.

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

pariMHEPAS(n, m, l, k) =
{
  my(F = [1, funF, funG, funH], N = [n, m, l, k], K, V);
  K = matker(hpMatrix(F, N, 1)); V = vector(2, j, hpPols(K[, j], N));
  hpZeros(V[1][2] * V[2][3] - V[1][3] * V[2][2], 0);
  K = matker(hpMatrix(F, N, 2)); V = vector(3, j, hpPols(K[, j], N));
  \\ the 3x3 determinant as the sum over the cyclic permutations, with no division
  hpZeros(sum(b = 1, 3, V[1][b + 1] *
    (V[2][b % 3 + 2] * V[3][(b + 1) % 3 + 2] - V[2][(b + 1) % 3 + 2] * V[3][b % 3 + 2])), 1);
}
