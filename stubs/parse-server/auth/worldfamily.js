// Stand-in sign-in check for the partner entry (worldfamily): the partner can't be reached here; its member number
// (authData.id) is accepted when the partner's member list in the seed (class WFMember) holds it.
'use strict';

async function validateAuthData(authData) {
  const acno = authData && authData.id;
  const member = acno && (await new Parse.Query('WFMember').equalTo('acno', String(acno)).first({ useMasterKey: true }));
  if (!member) {
    throw new Parse.Error(Parse.Error.OBJECT_NOT_FOUND, 'worldfamily: no member with that number.');
  }
}

module.exports = {
  validateAuthData,
  validateAppId: () => Promise.resolve(),
  validateOptions: () => {},
};
