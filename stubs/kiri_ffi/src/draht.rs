// Stand-in for the real Kiri core: uniffi's wire format as the Kotlin bindings' FfiConverters
// read and write it. Big-endian; strings and byte arrays inside a buffer carry an i32 length;
// sequences an i32 count; options an i8 flag; enums and errors an i32 index starting at 1.

/// The buffer both sides pass by value: capacity, length, data.
#[repr(C)]
pub struct RustBuffer {
    pub capacity: u64,
    pub len: u64,
    pub data: *mut u8,
}

impl RustBuffer {
    pub fn leer() -> RustBuffer {
        RustBuffer {
            capacity: 0,
            len: 0,
            data: std::ptr::null_mut(),
        }
    }

    pub fn aus_vec(v: Vec<u8>) -> RustBuffer {
        let mut v = std::mem::ManuallyDrop::new(v);
        RustBuffer {
            capacity: v.capacity() as u64,
            len: v.len() as u64,
            data: v.as_mut_ptr(),
        }
    }

    /// Takes the buffer back (it was made by aus_vec here, or by rustbuffer_alloc for the caller).
    pub fn in_vec(self) -> Vec<u8> {
        if self.data.is_null() {
            return Vec::new();
        }
        unsafe { Vec::from_raw_parts(self.data, self.len as usize, self.capacity as usize) }
    }
}

/// The status of a call: 0 success, 1 error (KiriFehler in error_buf), 2 panic (message in error_buf).
#[repr(C)]
pub struct RustCallStatus {
    pub code: i8,
    pub error_buf: RustBuffer,
}

pub struct Leser<'a> {
    b: &'a [u8],
    pos: usize,
}

impl<'a> Leser<'a> {
    pub fn neu(b: &'a [u8]) -> Leser<'a> {
        Leser { b, pos: 0 }
    }

    fn nimm(&mut self, n: usize) -> &'a [u8] {
        if self.b.len() - self.pos < n {
            panic!("Puffer zu kurz");
        }
        let s = &self.b[self.pos..self.pos + n];
        self.pos += n;
        s
    }

    pub fn i8(&mut self) -> i8 {
        self.nimm(1)[0] as i8
    }

    pub fn bool(&mut self) -> bool {
        self.i8() != 0
    }

    pub fn i32(&mut self) -> i32 {
        i32::from_be_bytes(self.nimm(4).try_into().unwrap())
    }

    pub fn u32(&mut self) -> u32 {
        self.i32() as u32
    }

    pub fn i64(&mut self) -> i64 {
        i64::from_be_bytes(self.nimm(8).try_into().unwrap())
    }

    pub fn u64(&mut self) -> u64 {
        self.i64() as u64
    }

    pub fn bytes(&mut self) -> Vec<u8> {
        let n = self.i32();
        if n < 0 {
            panic!("negative Länge");
        }
        self.nimm(n as usize).to_vec()
    }

    pub fn string(&mut self) -> String {
        String::from_utf8(self.bytes()).expect("kein UTF-8")
    }

    pub fn option<T>(&mut self, f: impl FnOnce(&mut Self) -> T) -> Option<T> {
        if self.i8() == 0 {
            None
        } else {
            Some(f(self))
        }
    }

    pub fn ende(&self) -> bool {
        self.pos == self.b.len()
    }
}

#[derive(Default)]
pub struct Schreiber {
    pub b: Vec<u8>,
}

impl Schreiber {
    pub fn i8(&mut self, v: i8) {
        self.b.push(v as u8);
    }

    pub fn bool(&mut self, v: bool) {
        self.i8(v as i8);
    }

    pub fn i32(&mut self, v: i32) {
        self.b.extend_from_slice(&v.to_be_bytes());
    }

    pub fn u32(&mut self, v: u32) {
        self.i32(v as i32);
    }

    pub fn i64(&mut self, v: i64) {
        self.b.extend_from_slice(&v.to_be_bytes());
    }

    pub fn u64(&mut self, v: u64) {
        self.i64(v as i64);
    }

    pub fn bytes(&mut self, v: &[u8]) {
        self.i32(v.len() as i32);
        self.b.extend_from_slice(v);
    }

    pub fn string(&mut self, v: &str) {
        self.bytes(v.as_bytes());
    }

    pub fn option<T>(&mut self, v: Option<T>, f: impl FnOnce(&mut Self, T)) {
        match v {
            None => self.i8(0),
            Some(x) => {
                self.i8(1);
                f(self, x);
            }
        }
    }
}

/// A whole argument buffer read with one reader that must use it up.
pub fn lesen<T>(buf: RustBuffer, f: impl FnOnce(&mut Leser) -> T) -> T {
    let v = buf.in_vec();
    let mut l = Leser::neu(&v);
    let x = f(&mut l);
    if !l.ende() {
        panic!("Rest im Puffer");
    }
    x
}

/// A top-level string argument: its bare UTF-8 bytes.
pub fn string_arg(buf: RustBuffer) -> String {
    String::from_utf8(buf.in_vec()).expect("kein UTF-8")
}
