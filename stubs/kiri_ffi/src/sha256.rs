// Stand-in for the real Kiri core: SHA-256 (FIPS 180-4), used by the stand-in to derive the
// profile key, to encrypt and check the profile, and for the security code.

fn konstanten() -> ([u32; 8], [u32; 64]) {
    static WERTE: std::sync::OnceLock<([u32; 8], [u32; 64])> = std::sync::OnceLock::new();
    *WERTE.get_or_init(berechnen)
}

fn berechnen() -> ([u32; 8], [u32; 64]) {
    // The first 32 bits of the fractional parts of the square roots (start values) and cube
    // roots (round constants) of the first primes.
    let mut primzahlen = Vec::with_capacity(64);
    let mut n = 2u32;
    while primzahlen.len() < 64 {
        if (2..n).take_while(|d| d * d <= n).all(|d| n % d != 0) {
            primzahlen.push(n);
        }
        n += 1;
    }
    let bruch = |x: f64| ((x - x.floor()) * 4294967296.0) as u32;
    let mut h = [0u32; 8];
    let mut k = [0u32; 64];
    for i in 0..8 {
        h[i] = bruch((primzahlen[i] as f64).sqrt());
    }
    for i in 0..64 {
        k[i] = bruch((primzahlen[i] as f64).cbrt());
    }
    (h, k)
}

pub fn sha256(daten: &[u8]) -> [u8; 32] {
    let (mut h, k) = konstanten();
    let mut m = daten.to_vec();
    let bits = (daten.len() as u64).wrapping_mul(8);
    m.push(0x80);
    while m.len() % 64 != 56 {
        m.push(0);
    }
    m.extend_from_slice(&bits.to_be_bytes());
    for block in m.chunks(64) {
        let mut w = [0u32; 64];
        for i in 0..16 {
            w[i] = u32::from_be_bytes([
                block[4 * i],
                block[4 * i + 1],
                block[4 * i + 2],
                block[4 * i + 3],
            ]);
        }
        for i in 16..64 {
            let s0 = w[i - 15].rotate_right(7) ^ w[i - 15].rotate_right(18) ^ (w[i - 15] >> 3);
            let s1 = w[i - 2].rotate_right(17) ^ w[i - 2].rotate_right(19) ^ (w[i - 2] >> 10);
            w[i] = w[i - 16]
                .wrapping_add(s0)
                .wrapping_add(w[i - 7])
                .wrapping_add(s1);
        }
        let mut a = h;
        for i in 0..64 {
            let s1 = a[4].rotate_right(6) ^ a[4].rotate_right(11) ^ a[4].rotate_right(25);
            let ch = (a[4] & a[5]) ^ (!a[4] & a[6]);
            let t1 = a[7]
                .wrapping_add(s1)
                .wrapping_add(ch)
                .wrapping_add(k[i])
                .wrapping_add(w[i]);
            let s0 = a[0].rotate_right(2) ^ a[0].rotate_right(13) ^ a[0].rotate_right(22);
            let maj = (a[0] & a[1]) ^ (a[0] & a[2]) ^ (a[1] & a[2]);
            let t2 = s0.wrapping_add(maj);
            a = [
                t1.wrapping_add(t2),
                a[0],
                a[1],
                a[2],
                a[3].wrapping_add(t1),
                a[4],
                a[5],
                a[6],
            ];
        }
        for i in 0..8 {
            h[i] = h[i].wrapping_add(a[i]);
        }
    }
    let mut aus = [0u8; 32];
    for i in 0..8 {
        aus[4 * i..4 * i + 4].copy_from_slice(&h[i].to_be_bytes());
    }
    aus
}
