// Stand-in for the real Kiri core: the profile on disk (encrypted with the app's key), contacts,
// invitations, messages, files, receipts, retention, and the "server", which here is a relay
// folder on this machine that profiles naming the same server share.

use crate::draht::{Leser, Schreiber};
use crate::sha256::sha256;
use std::fs;
use std::io::Read;
use std::path::{Path, PathBuf};
use std::time::{SystemTime, UNIX_EPOCH};

pub enum Fehler {
    Netz,
    EinladungWeg,
    KeinKiriCode,
    DateiWeg,
    Server(i32),
    Speicher(String),
}

impl Fehler {
    /// KiriFehler as the bindings read it: index, then the fields.
    pub fn schreiben(&self) -> Vec<u8> {
        let mut s = Schreiber::default();
        match self {
            Fehler::Netz => s.i32(1),
            Fehler::EinladungWeg => s.i32(2),
            Fehler::KeinKiriCode => s.i32(3),
            Fehler::DateiWeg => s.i32(4),
            Fehler::Server(code) => {
                s.i32(5);
                s.i32(*code);
            }
            Fehler::Speicher(grund) => {
                s.i32(6);
                s.string(grund);
            }
        }
        s.b
    }
}

fn speicher<E: std::fmt::Display>(was: &str) -> impl FnOnce(E) -> Fehler + '_ {
    move |e| Fehler::Speicher(format!("{}: {}", was, e))
}

type Erg<T> = Result<T, Fehler>;

pub const BILD: i32 = 1;
pub const DATEI: i32 = 4;
const TAG_MS: u64 = 86_400_000;
const EINLADUNG_GUELTIG_MS: u64 = TAG_MS;
const CODE_PRAEFIX: &str = "kiri://einladung/";

pub fn jetzt_ms() -> u64 {
    SystemTime::now()
        .duration_since(UNIX_EPOCH)
        .map(|d| d.as_millis() as u64)
        .unwrap_or(0)
}

fn zufall(n: usize) -> Vec<u8> {
    let mut b = vec![0u8; n];
    let ok = fs::File::open("/dev/urandom")
        .and_then(|mut f| f.read_exact(&mut b))
        .is_ok();
    if !ok {
        // Without /dev/urandom: a hash of time, process and a counter.
        static ZAEHLER: std::sync::atomic::AtomicU64 = std::sync::atomic::AtomicU64::new(0);
        let z = ZAEHLER.fetch_add(1, std::sync::atomic::Ordering::Relaxed);
        let t = SystemTime::now()
            .duration_since(UNIX_EPOCH)
            .map(|d| d.as_nanos())
            .unwrap_or(0);
        let mut h = Vec::new();
        for i in 0..(n + 31) / 32 {
            h.extend_from_slice(&sha256(
                format!("{}:{}:{}:{}", t, std::process::id(), z, i).as_bytes(),
            ));
        }
        b.copy_from_slice(&h[..n]);
    }
    b
}

fn hex(b: &[u8]) -> String {
    b.iter().map(|x| format!("{:02x}", x)).collect()
}

fn zufalls_id() -> String {
    hex(&zufall(16))
}

/// Ids, tokens and file names that come from outside are 32 hex digits before they name a path.
fn ist_id(s: &str) -> bool {
    s.len() == 32 && s.bytes().all(|c| c.is_ascii_hexdigit())
}

// ---- Encryption of the profile (SHA-256 keystream, SHA-256 check value) ----

fn schluessel_ableiten(schluessel: &[u8], salz: &[u8]) -> [u8; 32] {
    let mut k = sha256(&[b"kiri-profil".as_slice(), salz, schluessel].concat());
    for _ in 0..1000 {
        k = sha256(&[&k[..], salz].concat());
    }
    k
}

fn strom(k: &[u8; 32], nonce: &[u8], daten: &mut [u8]) {
    for (i, block) in daten.chunks_mut(32).enumerate() {
        let s = sha256(&[&k[..], nonce, &(i as u64).to_be_bytes()].concat());
        for (x, y) in block.iter_mut().zip(s.iter()) {
            *x ^= y;
        }
    }
}

fn pruefwert(k: &[u8; 32], nonce: &[u8], geheim: &[u8]) -> [u8; 32] {
    sha256(&[&k[..], b"pruefen".as_slice(), nonce, geheim].concat())
}

fn verschluesseln(k: &[u8; 32], klar: &[u8]) -> Vec<u8> {
    let nonce = zufall(16);
    let mut geheim = klar.to_vec();
    strom(k, &nonce, &mut geheim);
    [&nonce[..], &pruefwert(k, &nonce, &geheim)[..], &geheim[..]].concat()
}

fn entschluesseln(k: &[u8; 32], daten: &[u8]) -> Option<Vec<u8>> {
    if daten.len() < 48 {
        return None;
    }
    let (nonce, rest) = daten.split_at(16);
    let (pruef, geheim) = rest.split_at(32);
    if pruefwert(k, nonce, geheim)[..] != pruef[..] {
        return None;
    }
    let mut klar = geheim.to_vec();
    strom(k, nonce, &mut klar);
    Some(klar)
}

/// Writes through a temporary file and a rename, so readers never see half a file.
fn atomar_schreiben(ziel: &Path, daten: &[u8]) -> std::io::Result<()> {
    let tmp = ziel.with_file_name(format!(".tmp-{}", zufalls_id()));
    fs::write(&tmp, daten)?;
    fs::rename(&tmp, ziel)
}

// ---- The relay folder ("server") ----

/// <KIRI_RELAY_DIR or temp/kiri-relay>/<server name>.
fn relay_ordner(server: &str) -> Option<PathBuf> {
    let gueltig = !server.is_empty()
        && !server.starts_with('.')
        && server
            .bytes()
            .all(|c| c.is_ascii_alphanumeric() || b".-_:".contains(&c));
    if !gueltig {
        return None;
    }
    let basis = match std::env::var_os("KIRI_RELAY_DIR") {
        Some(d) if !d.is_empty() => PathBuf::from(d),
        _ => std::env::temp_dir().join("kiri-relay"),
    };
    Some(basis.join(server.replace(':', "_")))
}

pub struct Relay {
    ordner: Option<PathBuf>,
}

impl Relay {
    fn neu(server: &str) -> Relay {
        Relay {
            ordner: relay_ordner(server),
        }
    }

    /// The relay's folder, or Netz when it cannot be reached (no such name, or not usable).
    fn verbinden(&self) -> Erg<&Path> {
        let o = self.ordner.as_deref().ok_or(Fehler::Netz)?;
        for teil in ["postfach", "einladungen", "dateien"] {
            fs::create_dir_all(o.join(teil)).map_err(|_| Fehler::Netz)?;
        }
        Ok(o)
    }

    fn postfach(&self, kiri_id: &str) -> Erg<PathBuf> {
        Ok(self.verbinden()?.join("postfach").join(kiri_id))
    }

    /// Puts an envelope into a recipient's mailbox; no mailbox there is the server's 404.
    fn zustellen(&self, an: &str, umschlag: &[u8]) -> Erg<()> {
        if !ist_id(an) {
            return Err(Fehler::Server(404));
        }
        let fach = self.postfach(an)?;
        if !fach.is_dir() {
            return Err(Fehler::Server(404));
        }
        let name = format!(
            "{:020}-{}",
            SystemTime::now()
                .duration_since(UNIX_EPOCH)
                .map(|d| d.as_nanos())
                .unwrap_or(0),
            zufalls_id()
        );
        atomar_schreiben(&fach.join(name), umschlag).map_err(|_| Fehler::Netz)
    }
}

// ---- Envelopes between profiles on the relay ----

enum Umschlag {
    Kontakt {
        token: String,
        name: String,
    },
    Nachricht {
        bezug: String,
        text: String,
        zeit: u64,
        einmal: bool,
        anhang: Option<AnhangNetz>,
    },
    Profil {
        name: String,
    },
    Gesehen {
        bezug: String,
    },
}

struct AnhangNetz {
    art: i32,
    mime: String,
    groesse: u64,
    vorschau: Option<Vec<u8>>,
    dauer: Option<u64>,
    datei: String,
}

fn umschlag_schreiben(von: &str, u: &Umschlag) -> Vec<u8> {
    let mut s = Schreiber::default();
    match u {
        Umschlag::Kontakt { token, name } => {
            s.i8(1);
            s.string(von);
            s.string(token);
            s.string(name);
        }
        Umschlag::Nachricht {
            bezug,
            text,
            zeit,
            einmal,
            anhang,
        } => {
            s.i8(2);
            s.string(von);
            s.string(bezug);
            s.string(text);
            s.u64(*zeit);
            s.bool(*einmal);
            s.option(anhang.as_ref(), |s, a| {
                s.i32(a.art);
                s.string(&a.mime);
                s.u64(a.groesse);
                s.option(a.vorschau.as_ref(), |s, v| s.bytes(v));
                s.option(a.dauer, |s, d| s.u64(d));
                s.string(&a.datei);
            });
        }
        Umschlag::Profil { name } => {
            s.i8(3);
            s.string(von);
            s.string(name);
        }
        Umschlag::Gesehen { bezug } => {
            s.i8(4);
            s.string(von);
            s.string(bezug);
        }
    }
    s.b
}

fn umschlag_lesen(b: &[u8]) -> Option<(String, Umschlag)> {
    std::panic::catch_unwind(|| {
        let mut l = Leser::neu(b);
        let typ = l.i8();
        let von = l.string();
        let u = match typ {
            1 => Umschlag::Kontakt {
                token: l.string(),
                name: l.string(),
            },
            2 => Umschlag::Nachricht {
                bezug: l.string(),
                text: l.string(),
                zeit: l.u64(),
                einmal: l.bool(),
                anhang: l.option(|l| AnhangNetz {
                    art: l.i32(),
                    mime: l.string(),
                    groesse: l.u64(),
                    vorschau: l.option(|l| l.bytes()),
                    dauer: l.option(|l| l.u64()),
                    datei: l.string(),
                }),
            },
            3 => Umschlag::Profil { name: l.string() },
            4 => Umschlag::Gesehen { bezug: l.string() },
            _ => return None,
        };
        Some((von, u))
    })
    .ok()
    .flatten()
}

// ---- The profile ----

pub struct Kontakt {
    pub id: i64,
    pub name: String,
    pub kiri_id: String,
}

pub struct Anhang {
    pub art: i32,
    pub mime: String,
    pub groesse: u64,
    pub vorschau: Option<Vec<u8>>,
    pub dauer: Option<u64>,
    pub verfuegbar: bool,
    /// The file's name on the relay (until fetched).
    datei: String,
    /// A copy is kept in the profile's dateien/ folder.
    lokal: bool,
}

pub struct Nachricht {
    pub id: i64,
    pub kontakt: i64,
    pub von_mir: bool,
    pub text: String,
    pub zeit: u64,
    pub anhang: Option<Anhang>,
    pub einmal: bool,
    pub gesehen: bool,
    /// The id both sides know the message by (for receipts).
    bezug: String,
}

pub enum Ereignis {
    Nachricht(i64),
    NeuerKontakt(i64, String),
    Profil(i64, String),
}

struct Daten {
    kiri_id: String,
    name: String,
    frist: u32,
    naechster_kontakt: i64,
    naechste_nachricht: i64,
    kontakte: Vec<Kontakt>,
    nachrichten: Vec<Nachricht>,
    /// Tokens of our invitations that nobody has accepted yet.
    einladungen: Vec<String>,
}

impl Daten {
    fn schreiben(&self) -> Vec<u8> {
        let mut s = Schreiber::default();
        s.string(&self.kiri_id);
        s.string(&self.name);
        s.u32(self.frist);
        s.i64(self.naechster_kontakt);
        s.i64(self.naechste_nachricht);
        s.i32(self.kontakte.len() as i32);
        for k in &self.kontakte {
            s.i64(k.id);
            s.string(&k.name);
            s.string(&k.kiri_id);
        }
        s.i32(self.nachrichten.len() as i32);
        for n in &self.nachrichten {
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
                s.string(&a.datei);
                s.bool(a.lokal);
            });
            s.bool(n.einmal);
            s.bool(n.gesehen);
            s.string(&n.bezug);
        }
        s.i32(self.einladungen.len() as i32);
        for t in &self.einladungen {
            s.string(t);
        }
        s.b
    }

    fn lesen(b: &[u8]) -> Daten {
        let mut l = Leser::neu(b);
        let kiri_id = l.string();
        let name = l.string();
        let frist = l.u32();
        let naechster_kontakt = l.i64();
        let naechste_nachricht = l.i64();
        let kontakte = (0..l.i32())
            .map(|_| Kontakt {
                id: l.i64(),
                name: l.string(),
                kiri_id: l.string(),
            })
            .collect();
        let nachrichten = (0..l.i32())
            .map(|_| Nachricht {
                id: l.i64(),
                kontakt: l.i64(),
                von_mir: l.bool(),
                text: l.string(),
                zeit: l.u64(),
                anhang: l.option(|l| Anhang {
                    art: l.i32(),
                    mime: l.string(),
                    groesse: l.u64(),
                    vorschau: l.option(|l| l.bytes()),
                    dauer: l.option(|l| l.u64()),
                    verfuegbar: l.bool(),
                    datei: l.string(),
                    lokal: l.bool(),
                }),
                einmal: l.bool(),
                gesehen: l.bool(),
                bezug: l.string(),
            })
            .collect();
        let einladungen = (0..l.i32()).map(|_| l.string()).collect();
        Daten {
            kiri_id,
            name,
            frist,
            naechster_kontakt,
            naechste_nachricht,
            kontakte,
            nachrichten,
            einladungen,
        }
    }
}

pub struct Profil {
    pfad: PathBuf,
    salz: Vec<u8>,
    k: [u8; 32],
    relay: Relay,
    d: Daten,
}

const MAGIE: &[u8] = b"KIRIPROFIL1";

impl Profil {
    pub fn erstellen(pfad: &str, schluessel: &[u8], server: &str, name: &str) -> Erg<Profil> {
        let relay = Relay::neu(server);
        let kiri_id = zufalls_id();
        // Registering means having a mailbox on the server.
        fs::create_dir_all(relay.postfach(&kiri_id)?).map_err(|_| Fehler::Netz)?;
        let pfad = PathBuf::from(pfad);
        fs::create_dir_all(&pfad).map_err(speicher("Profilordner"))?;
        // A new profile replaces whatever profile was stored there before.
        let _ = fs::remove_dir_all(pfad.join("dateien"));
        let salz = zufall(16);
        let p = Profil {
            k: schluessel_ableiten(schluessel, &salz),
            salz,
            pfad,
            relay,
            d: Daten {
                kiri_id,
                name: name.to_string(),
                frist: 14,
                naechster_kontakt: 1,
                naechste_nachricht: 1,
                kontakte: Vec::new(),
                nachrichten: Vec::new(),
                einladungen: Vec::new(),
            },
        };
        p.sichern()?;
        Ok(p)
    }

    pub fn oeffnen(pfad: &str, schluessel: &[u8], server: &str) -> Erg<Profil> {
        let pfad = PathBuf::from(pfad);
        let inhalt = fs::read(pfad.join("profil.kiri"))
            .map_err(|_| Fehler::Speicher("Kein Profil gefunden".into()))?;
        if !inhalt.starts_with(MAGIE) || inhalt.len() < MAGIE.len() + 16 {
            return Err(Fehler::Speicher("Profil beschädigt".into()));
        }
        let salz = inhalt[MAGIE.len()..MAGIE.len() + 16].to_vec();
        let k = schluessel_ableiten(schluessel, &salz);
        let klar = entschluesseln(&k, &inhalt[MAGIE.len() + 16..])
            .ok_or_else(|| Fehler::Speicher("Falscher Schlüssel".into()))?;
        let d = std::panic::catch_unwind(|| Daten::lesen(&klar))
            .map_err(|_| Fehler::Speicher("Profil beschädigt".into()))?;
        Ok(Profil {
            pfad,
            salz,
            k,
            relay: Relay::neu(server),
            d,
        })
    }

    fn sichern(&self) -> Erg<()> {
        let inhalt = [
            MAGIE,
            &self.salz[..],
            &verschluesseln(&self.k, &self.d.schreiben())[..],
        ]
        .concat();
        atomar_schreiben(&self.pfad.join("profil.kiri"), &inhalt)
            .map_err(speicher("Profil schreiben"))
    }

    fn datei_pfad(&self, nachricht: i64) -> PathBuf {
        self.pfad
            .join("dateien")
            .join(format!("{}.kiri", nachricht))
    }

    fn kontakt(&self, id: i64) -> Erg<&Kontakt> {
        self.d
            .kontakte
            .iter()
            .find(|k| k.id == id)
            .ok_or_else(|| Fehler::Speicher("Unbekannter Kontakt".into()))
    }

    pub fn name(&self) -> &str {
        &self.d.name
    }

    pub fn kiri_id(&self) -> &str {
        &self.d.kiri_id
    }

    pub fn kontakte(&self) -> &[Kontakt] {
        &self.d.kontakte
    }

    pub fn frist_tage(&self) -> u32 {
        self.d.frist
    }

    pub fn frist_setzen(&mut self, tage: u32) -> Erg<()> {
        self.d.frist = tage;
        self.aufraeumen();
        self.sichern()
    }

    /// Drops messages older than the retention period, with their files.
    fn aufraeumen(&mut self) -> bool {
        let grenze = jetzt_ms().saturating_sub(self.d.frist as u64 * TAG_MS);
        let vorher = self.d.nachrichten.len();
        let (alt, neu): (Vec<Nachricht>, Vec<Nachricht>) = std::mem::take(&mut self.d.nachrichten)
            .into_iter()
            .partition(|n| n.zeit < grenze);
        self.d.nachrichten = neu;
        for n in alt {
            let _ = fs::remove_file(self.datei_pfad(n.id));
        }
        vorher != self.d.nachrichten.len()
    }

    fn aufraeumen_und_sichern(&mut self) -> Erg<()> {
        if self.aufraeumen() {
            self.sichern()?;
        }
        Ok(())
    }

    pub fn nachrichten(&mut self, kontakt: i64, limit: u32) -> Erg<Vec<&Nachricht>> {
        self.aufraeumen_und_sichern()?;
        let alle: Vec<&Nachricht> = self
            .d
            .nachrichten
            .iter()
            .filter(|n| n.kontakt == kontakt)
            .collect();
        let ab = alle.len().saturating_sub(limit as usize);
        Ok(alle[ab..].to_vec())
    }

    pub fn nachricht(&mut self, id: i64) -> Erg<&Nachricht> {
        self.aufraeumen_und_sichern()?;
        self.d
            .nachrichten
            .iter()
            .find(|n| n.id == id)
            .ok_or_else(|| Fehler::Speicher("Unbekannte Nachricht".into()))
    }

    /// A message by id, without the retention pass (for results and events just made).
    pub fn eintrag(&self, id: i64) -> Option<&Nachricht> {
        self.d.nachrichten.iter().find(|n| n.id == id)
    }

    pub fn name_aendern(&mut self, name: &str) -> Erg<()> {
        self.relay.verbinden()?;
        self.d.name = name.to_string();
        self.sichern()?;
        let u = umschlag_schreiben(
            &self.d.kiri_id,
            &Umschlag::Profil {
                name: name.to_string(),
            },
        );
        for k in &self.d.kontakte {
            // A contact who is no longer on the server just misses the new name.
            match self.relay.zustellen(&k.kiri_id, &u) {
                Err(Fehler::Netz) => return Err(Fehler::Netz),
                _ => {}
            }
        }
        Ok(())
    }

    pub fn einladung_erstellen(&mut self) -> Erg<String> {
        let o = self.relay.verbinden()?;
        let token = zufalls_id();
        let mut s = Schreiber::default();
        s.string(&self.d.kiri_id);
        s.string(&self.d.name);
        s.u64(jetzt_ms() + EINLADUNG_GUELTIG_MS);
        atomar_schreiben(&o.join("einladungen").join(&token), &s.b).map_err(|_| Fehler::Netz)?;
        self.d.einladungen.push(token.clone());
        self.sichern()?;
        Ok(format!("{}{}", CODE_PRAEFIX, token))
    }

    pub fn einladung_annehmen(&mut self, code: &str) -> Erg<i64> {
        let token = code
            .trim()
            .strip_prefix(CODE_PRAEFIX)
            .filter(|t| ist_id(t))
            .ok_or(Fehler::KeinKiriCode)?
            .to_ascii_lowercase();
        let datei = self.relay.verbinden()?.join("einladungen").join(&token);
        let inhalt = fs::read(&datei).map_err(|_| Fehler::EinladungWeg)?;
        let (von, name, ablauf) = std::panic::catch_unwind(|| {
            let mut l = Leser::neu(&inhalt);
            (l.string(), l.string(), l.u64())
        })
        .map_err(|_| Fehler::EinladungWeg)?;
        if von == self.d.kiri_id {
            // One's own code invites nobody.
            return Err(Fehler::KeinKiriCode);
        }
        // Claiming by rename: of two profiles accepting at once, only one gets it.
        let benutzt = datei.with_file_name(format!("{}.benutzt-{}", token, zufalls_id()));
        fs::rename(&datei, &benutzt).map_err(|_| Fehler::EinladungWeg)?;
        let _ = fs::remove_file(&benutzt);
        if ablauf < jetzt_ms() {
            return Err(Fehler::EinladungWeg);
        }
        let u = umschlag_schreiben(
            &self.d.kiri_id,
            &Umschlag::Kontakt {
                token,
                name: self.d.name.clone(),
            },
        );
        self.relay.zustellen(&von, &u)?;
        let id = self.kontakt_aufnehmen(&von, &name);
        self.sichern()?;
        Ok(id)
    }

    fn kontakt_aufnehmen(&mut self, kiri_id: &str, name: &str) -> i64 {
        if let Some(k) = self.d.kontakte.iter_mut().find(|k| k.kiri_id == kiri_id) {
            k.name = name.to_string();
            return k.id;
        }
        let id = self.d.naechster_kontakt;
        self.d.naechster_kontakt += 1;
        self.d.kontakte.push(Kontakt {
            id,
            name: name.to_string(),
            kiri_id: kiri_id.to_string(),
        });
        id
    }

    pub fn kontakt_loeschen(&mut self, id: i64) -> Erg<()> {
        self.d.kontakte.retain(|k| k.id != id);
        let (weg, bleiben): (Vec<Nachricht>, Vec<Nachricht>) =
            std::mem::take(&mut self.d.nachrichten)
                .into_iter()
                .partition(|n| n.kontakt == id);
        self.d.nachrichten = bleiben;
        for n in weg {
            let _ = fs::remove_file(self.datei_pfad(n.id));
        }
        self.sichern()
    }

    pub fn sicherheitscode(&self, kontakt: i64) -> Erg<String> {
        let k = self.kontakt(kontakt)?;
        let mut ids = [self.d.kiri_id.as_str(), k.kiri_id.as_str()];
        ids.sort();
        let h1 = sha256(format!("kiri-sicherheitscode:{}:{}", ids[0], ids[1]).as_bytes());
        let h2 = sha256(&h1);
        let b = [h1, h2].concat();
        let gruppen: Vec<String> = b
            .chunks(5)
            .take(12)
            .map(|c| {
                format!(
                    "{:05}",
                    c.iter().fold(0u64, |a, x| a << 8 | *x as u64) % 100_000
                )
            })
            .collect();
        Ok(gruppen.join(" "))
    }

    /// Stores and delivers a message; returns its id.
    pub fn senden(
        &mut self,
        kontakt: i64,
        text: &str,
        datei: Option<(i32, Vec<u8>, String, Option<Vec<u8>>, Option<u64>)>,
        einmal: bool,
    ) -> Erg<i64> {
        let an = self.kontakt(kontakt)?.kiri_id.clone();
        let o = self.relay.verbinden()?.to_path_buf();
        let bezug = zufalls_id();
        let zeit = jetzt_ms();
        let mut daten = None;
        let anhang = match datei {
            None => None,
            Some((art, bytes, mime, vorschau, dauer)) => {
                let name = zufalls_id();
                atomar_schreiben(&o.join("dateien").join(&name), &bytes)
                    .map_err(|_| Fehler::Netz)?;
                let a = AnhangNetz {
                    art,
                    mime,
                    groesse: bytes.len() as u64,
                    vorschau,
                    dauer,
                    datei: name,
                };
                daten = Some(bytes);
                Some(a)
            }
        };
        let u = Umschlag::Nachricht {
            bezug: bezug.clone(),
            text: text.to_string(),
            zeit,
            einmal,
            anhang,
        };
        if let Err(e) = self
            .relay
            .zustellen(&an, &umschlag_schreiben(&self.d.kiri_id, &u))
        {
            if let Umschlag::Nachricht {
                anhang: Some(a), ..
            } = &u
            {
                let _ = fs::remove_file(o.join("dateien").join(&a.datei));
            }
            return Err(e);
        }
        let id = self.d.naechste_nachricht;
        self.d.naechste_nachricht += 1;
        // The sender keeps a copy of an ordinary file; a one-time file only the recipient sees.
        let anhang = match u {
            Umschlag::Nachricht {
                anhang: Some(a), ..
            } => {
                let lokal = !einmal;
                if lokal {
                    fs::create_dir_all(self.pfad.join("dateien"))
                        .map_err(speicher("Dateiordner"))?;
                    let bytes = daten.take().unwrap_or_default();
                    atomar_schreiben(&self.datei_pfad(id), &verschluesseln(&self.k, &bytes))
                        .map_err(speicher("Datei schreiben"))?;
                }
                Some(Anhang {
                    art: a.art,
                    mime: a.mime,
                    groesse: a.groesse,
                    vorschau: a.vorschau,
                    dauer: a.dauer,
                    verfuegbar: lokal,
                    datei: String::new(),
                    lokal,
                })
            }
            _ => None,
        };
        self.d.nachrichten.push(Nachricht {
            id,
            kontakt,
            von_mir: true,
            text: text.to_string(),
            zeit,
            anhang,
            einmal,
            gesehen: false,
            bezug,
        });
        self.sichern()?;
        Ok(id)
    }

    pub fn datei_laden(&mut self, id: i64) -> Erg<Vec<u8>> {
        let i = self
            .d
            .nachrichten
            .iter()
            .position(|n| n.id == id)
            .ok_or_else(|| Fehler::Speicher("Unbekannte Nachricht".into()))?;
        let n = &self.d.nachrichten[i];
        let a = n.anhang.as_ref().ok_or(Fehler::DateiWeg)?;
        if a.lokal {
            let inhalt = fs::read(self.datei_pfad(id)).map_err(|_| Fehler::DateiWeg)?;
            return entschluesseln(&self.k, &inhalt)
                .ok_or_else(|| Fehler::Speicher("Datei beschädigt".into()));
        }
        if n.von_mir || !a.verfuegbar || !ist_id(&a.datei) {
            return Err(Fehler::DateiWeg);
        }
        let auf_relay = self.relay.verbinden()?.join("dateien").join(&a.datei);
        let von = self.kontakt(n.kontakt).map(|k| k.kiri_id.clone()).ok();
        let bytes = match fs::read(&auf_relay) {
            Ok(b) => b,
            Err(_) => {
                self.d.nachrichten[i].anhang.as_mut().unwrap().verfuegbar = false;
                self.sichern()?;
                return Err(Fehler::DateiWeg);
            }
        };
        let einmal = n.einmal;
        let bezug = n.bezug.clone();
        if !einmal {
            fs::create_dir_all(self.pfad.join("dateien")).map_err(speicher("Dateiordner"))?;
            atomar_schreiben(&self.datei_pfad(id), &verschluesseln(&self.k, &bytes))
                .map_err(speicher("Datei schreiben"))?;
        }
        let _ = fs::remove_file(&auf_relay);
        let n = &mut self.d.nachrichten[i];
        n.gesehen = true;
        let a = n.anhang.as_mut().unwrap();
        a.lokal = !einmal;
        a.verfuegbar = !einmal;
        self.sichern()?;
        if let Some(von) = von {
            // The sender learns that the file was opened; a missing mailbox loses the receipt.
            let _ = self.relay.zustellen(
                &von,
                &umschlag_schreiben(&self.d.kiri_id, &Umschlag::Gesehen { bezug }),
            );
        }
        Ok(bytes)
    }

    /// Takes everything from our mailbox that arrived since the last call.
    pub fn abholen(&mut self) -> Erg<Vec<Ereignis>> {
        let fach = self.relay.postfach(&self.d.kiri_id)?;
        // After the server lost our mailbox, fetching registers it again.
        fs::create_dir_all(&fach).map_err(|_| Fehler::Netz)?;
        let mut namen: Vec<PathBuf> = fs::read_dir(&fach)
            .map_err(|_| Fehler::Netz)?
            .filter_map(|e| e.ok())
            .map(|e| e.path())
            .filter(|p| {
                p.file_name()
                    .and_then(|n| n.to_str())
                    .map_or(false, |n| !n.starts_with('.'))
            })
            .collect();
        namen.sort();
        self.aufraeumen();
        let grenze = jetzt_ms().saturating_sub(self.d.frist as u64 * TAG_MS);
        let mut ereignisse = Vec::new();
        for p in namen {
            let inhalt = match fs::read(&p) {
                Ok(b) => b,
                Err(_) => continue,
            };
            if let Some((von, u)) = umschlag_lesen(&inhalt) {
                if let Some(e) = self.verarbeiten(&von, u, grenze) {
                    ereignisse.push(e);
                }
            }
            let _ = fs::remove_file(&p);
        }
        self.sichern()?;
        Ok(ereignisse)
    }

    fn verarbeiten(&mut self, von: &str, u: Umschlag, grenze: u64) -> Option<Ereignis> {
        if let Umschlag::Kontakt { token, name } = u {
            // Only the answer to an invitation of ours makes a new contact.
            let i = self.d.einladungen.iter().position(|t| *t == token)?;
            self.d.einladungen.remove(i);
            if !ist_id(von) {
                return None;
            }
            let id = self.kontakt_aufnehmen(von, &name);
            return Some(Ereignis::NeuerKontakt(id, name));
        }
        let kontakt = self.d.kontakte.iter_mut().find(|k| k.kiri_id == von)?;
        let kontakt_id = kontakt.id;
        match u {
            Umschlag::Profil { name } => {
                kontakt.name = name.clone();
                Some(Ereignis::Profil(kontakt_id, name))
            }
            Umschlag::Gesehen { bezug } => {
                if let Some(n) = self
                    .d
                    .nachrichten
                    .iter_mut()
                    .find(|n| n.von_mir && n.kontakt == kontakt_id && n.bezug == bezug)
                {
                    n.gesehen = true;
                }
                None
            }
            Umschlag::Nachricht {
                bezug,
                text,
                zeit,
                einmal,
                anhang,
            } => {
                if zeit < grenze {
                    return None;
                }
                let id = self.d.naechste_nachricht;
                self.d.naechste_nachricht += 1;
                let anhang = anhang.map(|a| Anhang {
                    art: if (BILD..=DATEI).contains(&a.art) {
                        a.art
                    } else {
                        DATEI
                    },
                    mime: a.mime,
                    groesse: a.groesse,
                    vorschau: a.vorschau,
                    dauer: a.dauer,
                    verfuegbar: true,
                    datei: a.datei,
                    lokal: false,
                });
                self.d.nachrichten.push(Nachricht {
                    id,
                    kontakt: kontakt_id,
                    von_mir: false,
                    text,
                    zeit,
                    anhang,
                    einmal,
                    gesehen: false,
                    bezug,
                });
                Some(Ereignis::Nachricht(id))
            }
            Umschlag::Kontakt { .. } => None,
        }
    }
}
