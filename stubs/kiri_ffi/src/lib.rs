// Stand-in for the real Kiri messaging core (native library kiri_ffi): the C functions that the
// uniffi bindings in src/main/java/uniffi/kiri_ffi bind through JNA, over a small core (kern.rs)
// that keeps profiles on disk and uses a relay folder on this machine as its server. Not the
// real core; see README.

mod draht;
mod kern;
mod sha256;

use draht::{lesen, string_arg, RustBuffer, RustCallStatus, Schreiber};
use kern::{Ereignis, Fehler, Nachricht, Profil};
use std::panic::{catch_unwind, AssertUnwindSafe};
use std::sync::{Arc, Mutex};

/// The object behind a Kiri handle (an Arc pointer; each clone is one reference).
pub struct Kiri {
    profil: Mutex<Profil>,
}

/// Runs one call: an error goes into the status as KiriFehler, a panic as its message.
fn rufen<T>(status: &mut RustCallStatus, sonst: T, f: impl FnOnce() -> Result<T, Fehler>) -> T {
    match catch_unwind(AssertUnwindSafe(f)) {
        Ok(Ok(x)) => {
            status.code = 0;
            x
        }
        Ok(Err(e)) => {
            status.code = 1;
            status.error_buf = RustBuffer::aus_vec(e.schreiben());
            sonst
        }
        Err(p) => {
            let text = p
                .downcast_ref::<&str>()
                .map(|s| s.to_string())
                .or_else(|| p.downcast_ref::<String>().cloned())
                .unwrap_or_else(|| "Panik im Kern".to_string());
            status.code = 2;
            status.error_buf = RustBuffer::aus_vec(text.into_bytes());
            sonst
        }
    }
}

/// A method call: takes over the cloned handle the bindings pass and locks the profile.
fn methode<T>(
    handle: u64,
    status: &mut RustCallStatus,
    sonst: T,
    f: impl FnOnce(&mut Profil) -> Result<T, Fehler>,
) -> T {
    let kiri = unsafe { Arc::from_raw(handle as *const Kiri) };
    rufen(status, sonst, || {
        let mut p = kiri.profil.lock().unwrap_or_else(|e| e.into_inner());
        f(&mut p)
    })
}

fn neu(p: Profil) -> u64 {
    Arc::into_raw(Arc::new(Kiri {
        profil: Mutex::new(p),
    })) as u64
}

fn string_buf(s: &str) -> RustBuffer {
    RustBuffer::aus_vec(s.as_bytes().to_vec())
}

fn nachricht_schreiben(s: &mut Schreiber, n: &Nachricht) {
    s.i64(n.id);
    s.i64(n.kontakt);
    s.bool(n.von_mir);
    s.string(&n.text);
    s.u64(n.zeit);
    s.option(n.anhang.as_ref(), |s, a| {
        s.i32(a.art);
        s.string(&a.mime);
        s.u64(a.groesse);
        s.option(a.vorschau.as_ref(), |s, v| s.bytes(v));
        s.option(a.dauer, |s, d| s.u64(d));
        s.bool(a.verfuegbar);
    });
    s.bool(n.einmal);
    s.bool(n.gesehen);
}

fn nachricht_buf(p: &Profil, id: i64) -> RustBuffer {
    let mut s = Schreiber::default();
    nachricht_schreiben(&mut s, p.eintrag(id).expect("Nachricht fehlt"));
    RustBuffer::aus_vec(s.b)
}

#[no_mangle]
pub extern "C" fn ffi_kiri_ffi_rustbuffer_alloc(
    size: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    rufen(status, RustBuffer::leer(), || {
        Ok(RustBuffer::aus_vec(vec![0u8; size as usize]))
    })
}

#[no_mangle]
pub extern "C" fn ffi_kiri_ffi_rustbuffer_free(buf: RustBuffer, status: &mut RustCallStatus) {
    rufen(status, (), move || {
        drop(buf.in_vec());
        Ok(())
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_clone_kiri(handle: u64, status: &mut RustCallStatus) -> u64 {
    rufen(status, 0, || {
        unsafe { Arc::increment_strong_count(handle as *const Kiri) };
        Ok(handle)
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_free_kiri(handle: u64, status: &mut RustCallStatus) {
    rufen(status, (), || {
        drop(unsafe { Arc::from_raw(handle as *const Kiri) });
        Ok(())
    })
}

/// erstellen(pfad, schluessel, server, name): a new profile in the folder pfad.
#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_constructor_kiri_erstellen(
    pfad: RustBuffer,
    schluessel: RustBuffer,
    server: RustBuffer,
    name: RustBuffer,
    status: &mut RustCallStatus,
) -> u64 {
    rufen(status, 0, move || {
        let (pfad, server, name) = (string_arg(pfad), string_arg(server), string_arg(name));
        let schluessel = lesen(schluessel, |l| l.bytes());
        Ok(neu(Profil::erstellen(&pfad, &schluessel, &server, &name)?))
    })
}

/// oeffnen(pfad, schluessel, server): the profile stored in pfad, if the key fits.
#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_constructor_kiri_oeffnen(
    pfad: RustBuffer,
    schluessel: RustBuffer,
    server: RustBuffer,
    status: &mut RustCallStatus,
) -> u64 {
    rufen(status, 0, move || {
        let (pfad, server) = (string_arg(pfad), string_arg(server));
        let schluessel = lesen(schluessel, |l| l.bytes());
        Ok(neu(Profil::oeffnen(&pfad, &schluessel, &server)?))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_name(
    h: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| Ok(string_buf(p.name())))
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_kiri_id(
    h: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        Ok(string_buf(p.kiri_id()))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_name_aendern(
    h: u64,
    name: RustBuffer,
    status: &mut RustCallStatus,
) {
    methode(h, status, (), move |p| p.name_aendern(&string_arg(name)))
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_kontakte(
    h: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        let mut s = Schreiber::default();
        s.i32(p.kontakte().len() as i32);
        for k in p.kontakte() {
            s.i64(k.id);
            s.string(&k.name);
            s.string(&k.kiri_id);
        }
        Ok(RustBuffer::aus_vec(s.b))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_einladung_erstellen(
    h: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        Ok(string_buf(&p.einladung_erstellen()?))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_einladung_annehmen(
    h: u64,
    code: RustBuffer,
    status: &mut RustCallStatus,
) -> i64 {
    methode(h, status, 0, move |p| {
        p.einladung_annehmen(&string_arg(code))
    })
}

/// nachrichten(kontakt, limit): the newest limit messages of a chat, oldest first.
#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_nachrichten(
    h: u64,
    kontakt: i64,
    limit: u32,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        let liste = p.nachrichten(kontakt, limit)?;
        let mut s = Schreiber::default();
        s.i32(liste.len() as i32);
        for n in liste {
            nachricht_schreiben(&mut s, n);
        }
        Ok(RustBuffer::aus_vec(s.b))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_nachricht(
    h: u64,
    id: i64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        let mut s = Schreiber::default();
        nachricht_schreiben(&mut s, p.nachricht(id)?);
        Ok(RustBuffer::aus_vec(s.b))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_senden(
    h: u64,
    kontakt: i64,
    text: RustBuffer,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), move |p| {
        let id = p.senden(kontakt, &string_arg(text), None, false)?;
        Ok(nachricht_buf(p, id))
    })
}

/// senden_datei(kontakt, daten, art, mime, vorschau, dauer_ms, text, einmal).
#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_senden_datei(
    h: u64,
    kontakt: i64,
    daten: RustBuffer,
    art: RustBuffer,
    mime: RustBuffer,
    vorschau: RustBuffer,
    dauer_ms: RustBuffer,
    text: RustBuffer,
    einmal: i8,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), move |p| {
        let daten = lesen(daten, |l| l.bytes());
        let art = lesen(art, |l| l.i32());
        let mime = string_arg(mime);
        let vorschau = lesen(vorschau, |l| l.option(|l| l.bytes()));
        let dauer = lesen(dauer_ms, |l| l.option(|l| l.u64()));
        let text = string_arg(text);
        assert!(
            (kern::BILD..=kern::DATEI).contains(&art),
            "unbekannte DateiArt"
        );
        let id = p.senden(
            kontakt,
            &text,
            Some((art, daten, mime, vorschau, dauer)),
            einmal != 0,
        )?;
        Ok(nachricht_buf(p, id))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_datei_laden(
    h: u64,
    id: i64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        let mut s = Schreiber::default();
        s.bytes(&p.datei_laden(id)?);
        Ok(RustBuffer::aus_vec(s.b))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_sicherheitscode(
    h: u64,
    kontakt: i64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        Ok(string_buf(&p.sicherheitscode(kontakt)?))
    })
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_kontakt_loeschen(
    h: u64,
    kontakt: i64,
    status: &mut RustCallStatus,
) {
    methode(h, status, (), |p| p.kontakt_loeschen(kontakt))
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_frist_tage(
    h: u64,
    status: &mut RustCallStatus,
) -> u32 {
    methode(h, status, 0, |p| Ok(p.frist_tage()))
}

#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_frist_setzen(
    h: u64,
    tage: u32,
    status: &mut RustCallStatus,
) {
    methode(h, status, (), |p| p.frist_setzen(tage))
}

/// abholen(): what arrived since the last call, as Ereignis (1 Nachricht, 2 NeuerKontakt, 3 Profil).
#[no_mangle]
pub extern "C" fn uniffi_kiri_ffi_fn_method_kiri_abholen(
    h: u64,
    status: &mut RustCallStatus,
) -> RustBuffer {
    methode(h, status, RustBuffer::leer(), |p| {
        let ereignisse = p.abholen()?;
        let mut s = Schreiber::default();
        s.i32(ereignisse.len() as i32);
        for e in ereignisse {
            match e {
                Ereignis::Nachricht(id) => {
                    s.i32(1);
                    nachricht_schreiben(&mut s, p.eintrag(id).expect("Nachricht fehlt"));
                }
                Ereignis::NeuerKontakt(kontakt, name) => {
                    s.i32(2);
                    s.i64(kontakt);
                    s.string(&name);
                }
                Ereignis::Profil(kontakt, name) => {
                    s.i32(3);
                    s.i64(kontakt);
                    s.string(&name);
                }
            }
        }
        Ok(RustBuffer::aus_vec(s.b))
    })
}
