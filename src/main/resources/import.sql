create sequence XM_ID_SEQ
